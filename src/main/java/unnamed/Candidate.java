/*
 * Value object that ties a PtpEvent to an object format code and a raw flag. Equality and hashing
 * cover all three fields, so it is suited for use as a set or map key.
 */
package unnamed;

public final class Candidate {
   public final PtpEvent item;
   public final short format;
   public final boolean isRaw;

   public Candidate(PtpEvent item, short format, boolean isRaw) {
      this.item = item;
      this.format = format;
      this.isRaw = isRaw;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof Candidate) {
            Candidate candidate = (Candidate)other;
            // All three fields must match. The same item with a different format gives a different
            // candidate.
            if(this.item.equals(candidate.item) && this.format == candidate.format && this.isRaw == candidate.isRaw) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Combines the same fields as equals in the form (item * 31 + format) * 31 + flag, so equal
      // candidates always get equal hashes.
      return (this.item.hashCode() * 31 + Short.hashCode(this.format)) * 31 + Boolean.hashCode(this.isRaw);
   }

   @Override
   public String toString() {
      // The format is shown by the name from DataTypes.nameOf, not by its raw short value.
      String formatName = DataTypes.nameOf(this.format);
      return "Candidate(item=" + this.item + ", format=" + formatName + ", isRaw=" + this.isRaw + ")";
   }
}
