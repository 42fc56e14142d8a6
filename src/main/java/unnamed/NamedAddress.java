/*
 * Value key for a ServiceKey lookup, pairing a name with an address string. Equality requires both
 * strings to be equal, and the hash is name*31 + address, consistent with that equality. Neither
 * field is null-checked, so null values make equals and hashCode throw NullPointerException.
 */
package unnamed;

public final class NamedAddress
    implements ServiceKey
{
    public final String address;
    
    public final String name;
    
    public NamedAddress(String name, String address)
    {
        this.name = name;
        this.address = address;
    }
    
    @Override
    public final boolean equals(Object o)
    {
        if (this != o)
        {
            if ((o instanceof NamedAddress))
            {
                NamedAddress other = (NamedAddress)o;
                if ((this.name.equals(other.name)) && (this.address.equals(other.address))) {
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
        return this.address.hashCode() + (this.name.hashCode() * 31);
    }
    
    @Override
    public final String toString()
    {
        return MessageFormat.concat("Address(name=", this.name, ", address=", this.address, ")");
    }
}
