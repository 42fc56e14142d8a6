package unnamed;

/** A Play services API feature: its name and version, as a client declares what it needs. */
public final class ApiFeature {
    public final String name;
    public final int oldVersion;
    public final long version;
    public final boolean fullySupported;

    public ApiFeature(String name, int oldVersion, long version, boolean fullySupported) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
        this.fullySupported = fullySupported;
    }

    public long getVersion() {
        return version == -1 ? oldVersion : version;
    }

    @Override
    public String toString() {
        return "Feature{name=" + name + ", version=" + getVersion() + "}";
    }
}
