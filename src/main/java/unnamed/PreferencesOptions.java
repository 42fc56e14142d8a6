package unnamed;

/** Which preferences store a call addresses: its file name, and whether it is a DataStore. */
public final class PreferencesOptions {
    public final String fileName;
    public final boolean useDataStore;

    public PreferencesOptions(String fileName, boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }
}
