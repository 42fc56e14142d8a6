package unnamed;

/**
 * A service instance whose type, target and IPv4 address are all known: title is the instance's
 * display name, subtitle its service type.
 */
public final class ResolvedService {
    public final String title;
    public final String subtitle;
    public final String host;
    public final int port;

    public ResolvedService(String title, String subtitle, String host, int port) {
        this.title = title;
        this.subtitle = subtitle;
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ResolvedService)) return false;
        ResolvedService service = (ResolvedService) other;
        return title.equals(service.title) && subtitle.equals(service.subtitle) && host.equals(service.host) && port == service.port;
    }

    @Override
    public int hashCode() {
        return ((title.hashCode() * 31 + subtitle.hashCode()) * 31 + host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return "ResolvedService(title=" + title + ", subtitle=" + subtitle + ", host=" + host + ", port=" + port + ")";
    }
}
