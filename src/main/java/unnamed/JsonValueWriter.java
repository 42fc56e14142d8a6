/*
 * Writes objects as JSON through Android's JsonWriter. encodeValue picks a form by runtime type.
 * Objects without a built-in form go to an encoder looked up by exact class, which writes its
 * fields back through writeLong, writeObject or value on this same writer. Nested values recurse
 * through encodeValue and addField, so all output reaches one JsonWriter in call order.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class JsonValueWriter implements ValueWriter, ScalarWriter {
   public final boolean open;
   public final JsonWriter writer;
   /**
    * Looked up by exact class. A found encoder writes its fields inside a JSON object opened for
    * it.
    */
   public final Map valueEncoders;
   /**
    * Consulted by exact class when no object encoder matches. These write a bare value through
    * this writer, with no object wrapper.
    */
   public final Map mapEncoders;
   public final Encoder2 fallbackEncoder;
   public final boolean serializeNulls;

   public JsonValueWriter(BufferedWriter writer, HashMap var2, HashMap var3, FallbackEncoder fallbackEncoder, boolean serializeNulls) {
      this.open = true;
      this.writer = new JsonWriter(writer);
      this.valueEncoders = var2;
      this.mapEncoders = var3;
      this.fallbackEncoder = fallbackEncoder;
      this.serializeNulls = serializeNulls;
   }

   @Override
   public final ScalarWriter value(String s) throws IOException {
      this.checkOpen();
      this.writer.value(s);
      return this;
   }

   public final void checkOpen() {
      if (!this.open) {
         Logger2.error("Parent context used since this context was created. Cannot use this context anymore.");
      }
   }

   @Override
   public final ValueWriter writeLong(FieldDescriptor fieldDescriptor, long l) throws IOException {
      String name = fieldDescriptor.name;
      this.checkOpen();
      JsonWriter jsonWriter = this.writer;
      jsonWriter.name(name);
      this.checkOpen();
      jsonWriter.value(l);
      return this;
   }

   @Override
   public final ValueWriter writeObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
      this.addField(fieldDescriptor.name, obj);
      return this;
   }

   // When the flag is set, null values are skipped instead of written as JSON null.
   public final JsonValueWriter addField(String str, Object next) throws IOException {
      boolean z = this.serializeNulls;
      JsonWriter jsonWriter = this.writer;
      if (!z) {
         this.checkOpen();
         jsonWriter.name(str);
         if (next == null) {
            jsonWriter.nullValue();
         } else {
            encodeValue(next);
         }
      } else {
         if (next == null) {
            return this;
         }
         this.checkOpen();
         jsonWriter.name(str);
         encodeValue(next);
      }
      return this;
   }

   @Override
   public final ScalarWriter value(boolean z) throws IOException {
      this.checkOpen();
      this.writer.value(z);
      return this;
   }

   public final JsonValueWriter encodeValue(Object next) throws IOException {
      JsonWriter jsonWriter = this.writer;
      // Checks run in a fixed order: null, Number, arrays, Collection, Map, the encoder maps, Enum
      // name, then the fallback. A Number or array never reaches the encoder maps, while an enum
      // with a registered encoder uses it instead of its name.
      if (next == null) {
         jsonWriter.nullValue();
         return this;
      }
      if (next instanceof Number) {
         jsonWriter.value((Number) next);
         return this;
      }
      if (next.getClass().isArray()) {
         // Byte arrays become one Base64 string with flag 2 (NO_WRAP), not a JSON array of
         // numbers.
         if (next instanceof byte[]) {
            this.checkOpen();
            jsonWriter.value(Base64.encodeToString((byte[]) next, 2));
            return this;
         }
         jsonWriter.beginArray();
         if (next instanceof int[]) {
            for (int next2 : (int[]) next) {
               jsonWriter.value(next2);
            }
         } else if (next instanceof long[]) {
            for (long next3 : (long[]) next) {
               this.checkOpen();
               jsonWriter.value(next3);
            }
         } else if (next instanceof double[]) {
            for (double next4 : (double[]) next) {
               jsonWriter.value(next4);
            }
         } else if (next instanceof boolean[]) {
            for (boolean z : (boolean[]) next) {
               jsonWriter.value(z);
            }
         } else if (next instanceof Number[]) {
            for (Number number : (Number[]) next) {
               encodeValue(number);
            }
         } else {
            for (Object next5 : (Object[]) next) {
               encodeValue(next5);
            }
         }
         jsonWriter.endArray();
         return this;
      }
      if (next instanceof Collection) {
         jsonWriter.beginArray();
         for (Object next6 : (Collection) next) {
            encodeValue(next6);
         }
         jsonWriter.endArray();
         return this;
      }
      if (next instanceof Map) {
         jsonWriter.beginObject();
         // Map values go through addField, so null values obey the same flag as fields. A
         // non-String key raises EncodingException naming the key and its class.
         for (Map.Entry entry : (Set<Map.Entry>) ((Map) next).entrySet()) {
            Object key = entry.getKey();
            try {
               addField((String) key, entry.getValue());
            } catch (ClassCastException var6) {
               throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), var6);
            }
         }
         jsonWriter.endObject();
         return this;
      }
      // An exact-class lookup, so a subclass of a registered type falls through to the later
      // checks.
      Encoder2 encoder2 = (Encoder2) this.valueEncoders.get(next.getClass());
      if (encoder2 == null) {
         ScalarEncoder scalarEncoder = (ScalarEncoder) this.mapEncoders.get(next.getClass());
         if (scalarEncoder != null) {
            scalarEncoder.encode(next, this);
            return this;
         }
         if (next instanceof Enum) {
            String name = ((Enum) next).name();
            this.checkOpen();
            jsonWriter.value(name);
            return this;
         }
         // The fallback encoder writes inside a fresh JSON object, just like a registered object
         // encoder.
         jsonWriter.beginObject();
         this.fallbackEncoder.encode(next, this);
         jsonWriter.endObject();
         return this;
      }
      jsonWriter.beginObject();
      encoder2.encode(next, this);
      jsonWriter.endObject();
      return this;
   }

   /** Writes out what the context holds. */
   public final void close() throws IOException {
      // Only flushes; the underlying writer is not closed here.
      this.writer.flush();
   }
}
