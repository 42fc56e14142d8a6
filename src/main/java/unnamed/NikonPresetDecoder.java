/*
 * Validates a menu preset file, given either a raw camera response or a file name with its bytes.
 * decodeCameraResponse takes the name from the first 64 bytes and the file contents from the rest,
 * then hands both to validate. validate checks the name, the header magic, the declared length and
 * a trailing CRC-16 in that order. It logs a distinct key at the first check that fails and
 * returns null. On success it returns a CameraPayload with the name, two text fields from the
 * header and the whole payload.
 */
package unnamed;

import java.util.Locale;

public final class NikonPresetDecoder {
   public static final NikonPresetDecoder INSTANCE = new NikonPresetDecoder();

   private NikonPresetDecoder() {
   }

   // Printable ASCII up to the first zero byte.
   private final String ascii(byte[] data) {
      StringBuilder builder = new StringBuilder();
      int length = data.length;

      for (int index = 0; index < length; index++) {
         // Bytes are masked to 0 to 255, so values above 127 are never negative. Characters
         // outside 32 to 126 are skipped rather than ending the string.
         int value = data[index] & 255;
         if (value == 0) {
            break;
         }

         if (32 <= value ? value < 127 : false) {
            builder.append((char)value);
         }
      }

      return builder.toString();
   }

   /**
    * MSB-first CRC-16 over the first length bytes, with initial value 0, polynomial 4129 and no
    * final XOR. Each byte is XORed into the high half and shifted out bit by bit.
    */
   private final int crc16Xmodem(byte[] data, int length) {
      int crc = 0;

      for (int i = 0; i < length; i++) {
         crc ^= (data[i] & 255) << 8;

         for (int bit = 0; bit < 8; bit++) {
            if ((crc & 32768) != 0) {
               crc = crc << 1 ^ 4129;
            } else {
               crc = crc << 1;
            }

            // Masking to 16 bits after each shift drops the bit shifted out of position 15.
            crc = crc & 65535;
         }
      }

      return crc;
   }

   public final CameraPayload decodeCameraResponse(byte[] response) {
      // Exactly 64 bytes is rejected as well, since it would leave an empty payload.
      if (response.length <= 64) {
         Logger2.log("menu_preset.response_truncated");
         return null;
      } else {
         return this.validate(
            StringUtils.trim(this.ascii(ArrayUtils.copyOfRange(response, 0, 64))).toString(),
            ArrayUtils.copyOfRange(response, 64, response.length)
         );
      }
   }

   public final CameraPayload validate(String name, byte[] payload) {
      String cleanName = StringUtils.trim(name).toString();
      Locale locale = Locale.ROOT;
      String upper = cleanName.toUpperCase(locale);
      // Rejects names containing a slash or backslash. The prefix and suffix are checked on the
      // uppercased name. The length test demands at least one character between NCSET and .BIN, so
      // "NCSET.BIN" itself (9 characters) fails.
      if (cleanName.indexOf(47, 0) >= 0
         || cleanName.indexOf(92, 0) >= 0
         || !StringDecoder.startsWith(upper, "NCSET", false)
         || !StringDecoder.endsWith(upper, ".BIN", false)
         || upper.length() <= 9) {
         Logger2.log("menu_preset.invalid_filename");
         return null;
      } else if (payload.length >= 34 && ObjectUtils.areEqual(this.ascii(ArrayUtils.copyOfRange(payload, 0, 5)), "NIKON")) {
         // little-endian total length at bytes 16..19
         long declaredFileLength = (long)(payload[16] & 255)
            | (long)(payload[17] & 255) << 8
            | (long)(payload[18] & 255) << 16
            | (long)(payload[19] & 255) << 24;
         // The declared length must equal the real byte count exactly, so truncated or padded
         // files are rejected before the CRC is computed.
         if (declaredFileLength != payload.length) {
            Logger2.log("menu_preset.invalid_length");
            return null;
         } else {
            // big-endian CRC in the last two bytes
            int expected = (payload[payload.length - 2] & 255) << 8 | payload[payload.length - 1] & 255;
            // The CRC covers every byte except the last two, which hold the checksum.
            if (this.crc16Xmodem(payload, payload.length - 2) == expected) {
               return new CameraPayload(
                  cleanName,
                  StringUtils.trim(this.ascii(ArrayUtils.copyOfRange(payload, 8, 16))).toString(),
                  StringUtils.trim(this.ascii(ArrayUtils.copyOfRange(payload, 24, 32))).toString(),
                  payload
               );
            } else {
               Logger2.log("menu_preset.invalid_checksum");
               return null;
            }
         }
      } else {
         Logger2.log("menu_preset.invalid_header");
         return null;
      }
   }
}
