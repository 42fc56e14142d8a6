package unnamed;

/**
 * Where a resource bundle is downloaded from.
 */
public final class DownloadResult {
    public final String url;

    public DownloadResult(String url) {
        this.url = url;
    }
}
