/*
 * Immutable value for one camera group member: id, connection state, model name, serial number and
 * an optional error code, with field-by-field equality, a matching hash and a readable toString.
 * The first four values are required to be non-null when the object is built. Only errorCode may
 * be null, and hashCode and toString handle that case.
 */
package unnamed;

public final class AndroidCameraGroupMemberSnapshot
{
    public final String errorCode;
    
    public final String id;
    
    public final String modelName;
    
    public final String serialNumber;
    
    public final ConnectionState3 state;
    
    public AndroidCameraGroupMemberSnapshot(String id, ConnectionState3 state, String modelName, String serialNumber, String errorCode)
    {
        // Each getClass() call throws NullPointerException for a null required argument before any
        // field is assigned; errorCode is not checked, so it may be null.
        id.getClass();
        state.getClass();
        modelName.getClass();
        serialNumber.getClass();
        this.id = id;
        this.state = state;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.errorCode = errorCode;
    }
    
    @Override
    public final boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AndroidCameraGroupMemberSnapshot)) {
            return false;
        }
        AndroidCameraGroupMemberSnapshot other = (AndroidCameraGroupMemberSnapshot)o;
        if (!ObjectUtils.areEqual(this.id, other.id)) {
            return false;
        }
        // State is compared by reference, so two snapshots match only when they hold the same
        // state object.
        if (this.state != other.state) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.modelName, other.modelName)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.serialNumber, other.serialNumber)) {
            return false;
        }
        return ObjectUtils.areEqual(this.errorCode, other.errorCode);
    }
    
    @Override
    public final int hashCode()
    {
        // Starts with id*31 + state, multiplies by 31, then folds in modelName and serialNumber
        // through hashWith, each with multiplier 31.
        int i = StringBuilders.hashWith(this.serialNumber, StringBuilders.hashWith(this.modelName, (this.state.hashCode() + (this.id.hashCode() * 31)) * 31, 31), 31);
        String str = this.errorCode;
        int j;
        // A null errorCode contributes 0, so hashing never throws for a missing error code.
        if (str == null) {
            j = 0;
        } else {
            j = str.hashCode();
        }
        return j + i;
    }
    
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder("AndroidCameraGroupMemberSnapshot(id=");
        builder.append(this.id);
        builder.append(", state=");
        builder.append(this.state);
        builder.append(", modelName=");
        // The remaining labels and values are appended in order, and the closing parenthesis is
        // added last.
        StringBuilders.appendAll(builder, this.modelName, ", serialNumber=", this.serialNumber, ", errorCode=");
        return MessageFormat.appendAndFinish(builder, this.errorCode, ")");
    }
}
