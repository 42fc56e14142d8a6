package unnamed;

public interface MessageSchema2 {
   boolean isInitialized(Object message);

   GeneratedMessage newInstance();

   boolean equalsMessages(GeneratedMessage message, GeneratedMessage other);

   int hashOf(LiteMessage message);

   void mergeFrom(Object message, Object other);

   void writeTo(Object message, BarController writer) throws FilePair;

   int sizeOf(GeneratedMessage message);

   void makeImmutable(Object message);
}
