package unnamed;

public abstract class ReflectionFactory {
   public static final BaseReflectionFactory factory;

   static {
      BaseReflectionFactory instance = null;

      try {
         // The full implementation is used only if that class can be loaded. Any listed failure
         // leaves instance null.
         instance = (BaseReflectionFactory)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
         // full reflection support is optional; the default factory is used instead
      }

      factory = instance == null ? new BaseReflectionFactory() : instance;
   }

   /**
    * Always builds a new JavaClassReference, whichever factory was chosen.
    */
   public static JavaClassReference getKotlinClass(Class type) {
      factory.getClass();
      return new JavaClassReference(type);
   }
}
