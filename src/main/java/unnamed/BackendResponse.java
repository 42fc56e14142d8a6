package unnamed;

import java.net.URL;

/**
 * A log backend's answer to an upload: the HTTP status, where to go on a redirect, and how long
 * to wait before the next upload.
 */
public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestWaitMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestWaitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
