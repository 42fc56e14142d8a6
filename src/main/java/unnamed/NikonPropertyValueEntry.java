/*
 * Pairs a numeric property code with its PtpPropertyValue. Entries are equal when the codes match
 * and the values are equal, and the hash is code*31 + value hash, which stays consistent with
 * that.
 */
package unnamed;

public final class NikonPropertyValueEntry
{
  public final int propertyCode;
  public final PtpPropertyValue value;
  
  public NikonPropertyValueEntry(int propertyCode, PtpPropertyValue value)
  {
    this.propertyCode = propertyCode;
    this.value = value;
  }
  
  @Override
  public final boolean equals(Object o)
  {
    if (this != o) {
      if ((o instanceof NikonPropertyValueEntry))
      {
        NikonPropertyValueEntry other = (NikonPropertyValueEntry)o;
        // A null value makes equals throw NullPointerException, as does hashCode.
        if ((this.propertyCode == other.propertyCode) && (this.value.equals(other.value))) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  @Override
  public final int hashCode()
  {
    return this.value.hashCode() + (Integer.hashCode(this.propertyCode) * 31);
  }
  
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder("NikonPropertyValueEntry(propertyCode=");
    // The code is printed through Coordinate.format and not as a plain decimal int.
    builder.append(Coordinate.format(this.propertyCode));
    builder.append(", value=");
    builder.append(this.value);
    builder.append(")");
    return builder.toString();
  }
}
