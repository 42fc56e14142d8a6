/*
 * Message type with seven private fields whose dynamicMethod hands out its message info, new
 * instances, a builder and the shared default instance registered at class load.
 */
package unnamed;

public final class CaptureMetadataMessage extends GeneratedMessage {
   private static final CaptureMetadataMessage DEFAULT_INSTANCE;
   private long timestamp_;
   private boolean flashFired_;
   private int mode_;
   private boolean hasFlash_;
   private int status_;
   private int width_;
   private int height_;

   @Override
   public final Object dynamicMethod(int method) {
       // The switch is on method - 1. So 1 gives byte 1, 3 the message info, 4 a new message, 5 a
       // builder and 6 the default instance. Other values reach throw null, which raises
       // NullPointerException.
       switch(method - 1) {
           case 0:
               return (byte) 1;
           case 2:
               Object[] objs = new Object[]{"", "", "", "", "", "", ""};
               return new MessageInfo(DEFAULT_INSTANCE, "", objs);
           case 3:
               return new CaptureMetadataMessage();
           case 4:
               return (new MessageBuilder(DEFAULT_INSTANCE));
           case 5:
               return DEFAULT_INSTANCE;
           default:
               throw null;
       }
   }

   static {
      GeneratedMessage.registerDefaultInstance(CaptureMetadataMessage.class, DEFAULT_INSTANCE = new CaptureMetadataMessage());
   }
}
