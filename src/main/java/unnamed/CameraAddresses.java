package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The one setting for the fixed camera addresses the code names (gateway probes, the PTP/IP
 * broadcast). When the system property {@value #HOST_PROPERTY} is set (tests and the console set
 * it to 127.0.0.1), every such address points at that host instead; unset, they stand as written.
 */
public final class CameraAddresses {
    public static final String HOST_PROPERTY = "zconsole.camera.host";
    /** The official update manifest's address; tests and the console point it at a server on this machine. */
    public static final String UPDATE_URL_PROPERTY = "zconsole.update.url";

    private CameraAddresses() {
    }

    public static String resolve(String fixedAddress) {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? fixedAddress : host;
    }

    /** The fixed addresses, or the configured host alone in their place. */
    public static List<String> resolveAll(List<String> fixedAddresses) {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null || host.isEmpty() ? fixedAddresses : Collections.singletonList(host);
    }

    /** The address the setting named by property holds, or fixedUrl when it is unset. */
    public static String resolveUrl(String property, String fixedUrl) {
        String url = System.getProperty(property);
        return url == null || url.isEmpty() ? fixedUrl : url;
    }
}
