/*
 * Operations a schema performs on message objects: initialization check, creation, equality,
 * hashing, merging, writing, sizing, freezing.
 */
package unnamed;

public interface MessageSchema2 {
   boolean isInitialized(Object message);

   GeneratedMessage newInstance();

   boolean equalsMessages(GeneratedMessage message, GeneratedMessage other);

   int hashOf(GeneratedMessage message);

   void mergeFrom(Object message, Object other);

   void writeTo(Object message, Object writer) throws FilePair;

   int sizeOf(LiteMessage message);

   void makeImmutable(Object message);
}
