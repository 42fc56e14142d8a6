/*
 * Describes one PTP device property: its code, data type, access, factory default and current
 * values, and a form flag with a raw payload. The constructor parses the payload once into form,
 * and describe builds a one-line summary. equals, hashCode and toString use the seven constructor
 * arguments and leave the derived form out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class PropDesc {
   public final int propertyCode;
   public final short dataType;
   public final boolean isSettable;
   public final PtpPropertyValue factoryDefaultValue;
   public final PtpPropertyValue currentValue;
   public final byte formFlag;
   public final byte[] formPayload;
   public final ValueDescriptor form;

   public PropDesc(int propertyCode, short dataType, boolean isSettable, PtpPropertyValue factoryDefaultValue, PtpPropertyValue currentValue, byte formFlag, byte[] formPayload) {
      this.propertyCode = propertyCode;
      this.dataType = dataType;
      this.isSettable = isSettable;
      this.factoryDefaultValue = factoryDefaultValue;
      this.currentValue = currentValue;
      this.formFlag = formFlag;
      this.formPayload = formPayload;
      ValueDescriptor parsedForm;
      // Flag 0 means no form, so the payload is not read at all.
      if (formFlag == 0) {
         parsedForm = EmptyValue.INSTANCE;
      } else {
         Object parsed;
         try {
            ByteReader reader = new ByteReader(formPayload);
            // Flag 1 reads three values of dataType in a row; in PTP this is the range form of
            // minimum, maximum and step.
            if (formFlag == 1) {
               parsed = new TripleValue(PtpValues.readValue(reader, dataType), PtpValues.readValue(reader, dataType), PtpValues.readValue(reader, dataType));
            } else if (formFlag == 2) {
               // Flag 2 starts with a 16-bit count, masked so that a count such as 0x8001 reads as
               // 32769 and not as a negative number. That many values of dataType follow.
               int count = reader.readUInt16() & 0xffff;
               ArrayList values = new ArrayList<>(count);
               for (int index = 0; index < count; index++) {
                  values.add(PtpValues.readValue(reader, dataType));
               }
               parsed = new ListValue(values);
            } else {
               // Any other flag keeps the payload unparsed.
               parsed = new RawValue(formFlag, formPayload);
            }
         } catch (Throwable error) {
            // Any error, for example a payload shorter than the values it claims, is caught here
            // so that it does not escape the constructor.
            parsed = new Failure(error);
         }

         // keep the raw payload when the form could not be parsed
         parsedForm = (ValueDescriptor) (parsed instanceof Failure ? new RawValue(formFlag, formPayload) : parsed);
      }

      this.form = parsedForm;
   }

   public final String describe() {
      // Type codes 1 to 8 and -1 map to names, where -1 is the short form of 0xFFFF. Other codes
      // print as four-digit uppercase hex of the unsigned value: for example, 10 gives "0x000A"
      // and -2 gives "0xFFFE".
      String dataTypeName = this.dataType == 1 ? "Int8" : (this.dataType == 2 ? "UInt8" : (this.dataType == 3 ? "Int16" : (this.dataType == 4 ? "UInt16" : (
         this.dataType == 5 ? "Int32" : (this.dataType == 6 ? "UInt32" : (this.dataType == 7 ? "Int64" : (this.dataType == 8 ? "UInt64" : (
            this.dataType == -1 ? "String" : "0x" + StringUtils.padStart(Integer.toHexString(this.dataType & 0xffff).toUpperCase(Locale.ROOT), 4, '0')))))))));
      String accessName = this.isSettable ? "rw" : "ro";
      // Default and current values render through their own stringValue, and the flag renders
      // through PtpValues.formName.
      String defaultName = this.factoryDefaultValue.stringValue();
      String currentName = this.currentValue.stringValue();
      String formName = PtpValues.formName(this.formFlag);

      return "type=" + dataTypeName + " access=" + accessName + " default=" + defaultName + " current=" + currentName + " form=" + formName;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PropDesc)) {
         return false;
      } else {
         PropDesc desc = (PropDesc)other;
         // form is not compared, because it is built from dataType, formFlag and formPayload,
         // which are.
         if (this.propertyCode != desc.propertyCode) {
            return false;
         } else if (this.dataType != desc.dataType) {
            return false;
         } else if (this.isSettable != desc.isSettable) {
            return false;
         } else if (!this.factoryDefaultValue.equals(desc.factoryDefaultValue)) {
            return false;
         } else if (!this.currentValue.equals(desc.currentValue)) {
            return false;
         } else if (this.formFlag != desc.formFlag) {
            return false;
         } else {
            // Payload arrays are compared by content, so two descriptors read separately can still
            // be equal.
            return Arrays.equals(this.formPayload, desc.formPayload);
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = Integer.hashCode(this.propertyCode) * 31;
      result = Outlines.hashBoolean((Short.hashCode(this.dataType) + result) * 31, 31, this.isSettable);
      result = (this.factoryDefaultValue.hashCode() + result) * 31;
      result = (this.currentValue.hashCode() + result) * 31;
      result = (Byte.hashCode(this.formFlag) + result) * 31;
      // Arrays.hashCode hashes the payload by content, matching Arrays.equals above.
      return Arrays.hashCode(this.formPayload) + result;
   }

   @Override
   public final String toString() {
      String propertyCodeName = Coordinate.format(this.propertyCode);
      // dataType and formFlag are masked so they print unsigned: a dataType of -1 prints 65535,
      // and a flag byte of -1 prints 255.
      String dataTypeName = String.valueOf(this.dataType & 0xffff);
      String formFlagValue = String.valueOf(this.formFlag & 255);
      String payload = Arrays.toString(this.formPayload);
      return StringBuilders.start("PtpDevicePropDesc(propertyCode=", propertyCodeName, ", dataType=", dataTypeName, ", isSettable=").append(this.isSettable).append(", factoryDefaultValue=").append(this.factoryDefaultValue).append(", currentValue=").append(this.currentValue).append(", formFlag=").append(formFlagValue).append(", formPayload=").append(payload).append(")").toString();
   }
}
