package unnamed;

/**
 * A downloadable bundle of the local pay page's resources, with the SHA-256 of its archive.
 */
public final class WebPayResource {
    public final String url;
    public final String sha256;

    public WebPayResource(String url, String sha256) {
        this.url = url;
        this.sha256 = sha256;
    }
}
