package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Adds a layout listener to a component whose type is known only at runtime, using reflection and
 * a dynamic proxy.
 */
public final class WindowLayoutRegistrar {
   public final ClassLoader loader;

   public LayoutListenerRegistration register(Object component, JavaClassReference consumerClass, Activity activity, LayoutInfoCallback callback) {
      try {
         LayoutConsumerHandler handler = new LayoutConsumerHandler(consumerClass, callback);
         ClassLoader loader = this.loader;
         // Consumer is resolved through the given loader so that the proxy and the getMethod
         // parameter types match what the component declares.
         Class[] proxyTypes = new Class[]{loader.loadClass("java.util.function.Consumer")};
         Object consumer = Proxy.newProxyInstance(loader, proxyTypes, handler);
         Class[] addTypes = new Class[]{Activity.class, loader.loadClass("java.util.function.Consumer")};
         component.getClass().getMethod("addWindowLayoutInfoListener", addTypes).invoke(component, activity, consumer);
         Class consumerType = loader.loadClass("java.util.function.Consumer");
         // The remove method is looked up now. The same proxy instance must later be passed to it
         // to unregister.
         Method removeMethod = component.getClass().getMethod("removeWindowLayoutInfoListener", consumerType);
         return new LayoutListenerRegistration(removeMethod, component, consumer);
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public WindowLayoutRegistrar(ClassLoader loader) {
      this.loader = loader;
   }

   // rethrows checked reflection exceptions without wrapping them
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
