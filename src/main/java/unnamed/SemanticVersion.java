package unnamed;

/**
 * A version parsed by NetworkUtils.parseVersion: three numbers and a pre-release label, "" when
 * there is none.
 */
public final class SemanticVersion {
    public final int major;
    public final int minor;
    public final int patch;
    public final String preRelease;

    public SemanticVersion(int major, int minor, int patch, String preRelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
    }
}
