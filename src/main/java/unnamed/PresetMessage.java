package unnamed;

/**
 * A generated message whose dynamicMethod dispatches by code to its schema info, a new instance, a
 * builder or the shared default instance. The static block creates and registers that default
 * instance when the class is initialized.
 */
public final class PresetMessage extends GeneratedMessage {
   private static final PresetMessage DEFAULT_INSTANCE;
   private String name_ = "";
   private int version_;
   private int previewCount_;

   public PresetMessage() {
   }

   @Override
   public final Object dynamicMethod(int method) {
      byte initialized;
      // Codes are 1-based. Code 1 returns 1 as a boxed Byte, code 2 and anything outside 1 to 6
      // throw NullPointerException, and code 6 returns the registered default.
      switch (method - 1) {
         case 0:
            initialized = 1;
            return initialized;
         case 1:
         default:
            throw null;
         case 2:
            Object[] objects = new Object[]{"", "", MessageUtil.fieldVerifier, ""};
            return new MessageInfo(DEFAULT_INSTANCE, "", objects);
         case 3:
            return new PresetMessage();
         case 4:
            return new PresetMessageBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }

   static {
      // DEFAULT_INSTANCE is assigned before registration, so the registered object and the one
      // that code 6 returns are the same.
      PresetMessage instance = new PresetMessage();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(PresetMessage.class, instance);
   }
}
