package unnamed;

import java.util.Comparator;

/**
 * Comparator chosen by kind. Kind 5 orders resolved DNS-SD services by title, ignoring case, then
 * by host and port.
 */
public final class SwitchComparator implements Comparator<Object> {
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind != 5) {
            throw new IllegalStateException("Unknown comparator kind " + kind);
        }
        ResolvedService a = (ResolvedService) first;
        ResolvedService b = (ResolvedService) second;
        int byTitle = a.title.compareToIgnoreCase(b.title);
        if (byTitle != 0) return byTitle;
        int byHost = a.host.compareTo(b.host);
        return byHost != 0 ? byHost : Integer.compare(a.port, b.port);
    }
}
