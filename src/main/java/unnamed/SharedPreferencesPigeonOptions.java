/*
 * Value pairing a preferences file name with a flag that selects the data store; equality and
 * hashing use both fields.
 */
package unnamed;

public final class SharedPreferencesPigeonOptions {
    public final String fileName;
    public final boolean useDataStore;

    public SharedPreferencesPigeonOptions(String fileName, boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the class's own hash code, then folds in fileName and useDataStore
        // with multiplier 31 through CommandFormatter.deepHashCode.
        return ((CommandFormatter.deepHashCode(this.fileName) + (SharedPreferencesPigeonOptions.class.hashCode() * 31)) * 31) + CommandFormatter.deepHashCode(Boolean.valueOf(this.useDataStore));
    }

    @Override
    public final String toString() {
        return "SharedPreferencesPigeonOptions(fileName=" + this.fileName + ", useDataStore=" + this.useDataStore + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact class, so null or any other type gives false before the identity
        // check.
        if (obj == null || !obj.getClass().equals(SharedPreferencesPigeonOptions.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions = (SharedPreferencesPigeonOptions) obj;
        // Both fields are compared with CommandFormatter.deepEquals; the flag is boxed to fit its
        // Object parameters.
        return CommandFormatter.deepEquals(this.fileName, sharedPreferencesPigeonOptions.fileName) && CommandFormatter.deepEquals(Boolean.valueOf(this.useDataStore), Boolean.valueOf(sharedPreferencesPigeonOptions.useDataStore));
    }
}
