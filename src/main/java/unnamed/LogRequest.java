/*
 * Value record for one batch of log events, holding wall-clock and uptime request timestamps,
 * client info, an optional numeric or named log source, and the event list. No QoS tier is stored;
 * equals, hashCode and toString all use QosTier.DEFAULT in its place, so every instance reports
 * the same tier.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends BaseLogRecord {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final AndroidClientInfo clientInfo;
    public final Integer logSource;
    public final String logSourceName;

    public final ArrayList logEvents;

    public LogRequest(long requestTimeMs, long requestUptimeMs,
            AndroidClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
        QosTier qosTier = QosTier.DEFAULT;
        
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object obj) {
        QosTier qos;
        if (obj == this) return true;
        if (!(obj instanceof BaseLogRecord)) return false;
        LogRequest unnamed = (LogRequest) obj;

        // clientInfo is dereferenced here, so it must be non-null, while logSource and
        // logSourceName are compared null-safely below.
        if (this.requestTimeMs != unnamed.requestTimeMs
                || this.requestUptimeMs != unnamed.requestUptimeMs
                || !this.clientInfo.equals(unnamed.clientInfo)) {
            return false;
        }

        Integer sourceA = this.logSource;
        Integer sourceB = unnamed.logSource;
        if (sourceA == null ? sourceB != null : !sourceA.equals(sourceB)) return false;

        String nameA = this.logSourceName;
        String nameB = unnamed.logSourceName;
        if (nameA == null ? nameB != null : !nameA.equals(nameB)) return false;

        if (!this.logEvents.equals(unnamed.logEvents)) return false;

        qos = QosTier.DEFAULT;
        return qos.equals(qos);
    }

    @Override
    public final int hashCode() {
        long base1 = this.requestTimeMs;
        long base2 = this.requestUptimeMs;
        // Each field is mixed in by multiplying by 1000003 and xoring, in equals order, with each
        // long first folded to int by xoring its high and low 32 bits. Example: requestTimeMs 5
        // folds to 5, and 5 ^ 1000003 gives hash1 = 1000006. A null logSource or logSourceName
        // contributes 0.
        int hash1 = (int) (base1 ^ (base1 >>> 32)) ^ 1000003;
        int hash2 = (int) (base2 ^ (base2 >>> 32));
        int result = hash1 * 1000003 ^ hash2;
        result = result * 1000003 ^ this.clientInfo.hashCode();
        Integer source = this.logSource;
        result = result * 1000003 ^ (source == null ? 0 : source.hashCode());
        String name = this.logSourceName;
        return (((((
            result * 1000003) 
                ^ (name != null ? name.hashCode() : 0))
                    * 1000003) 
                    ^ this.logEvents.hashCode())
                    * 1000003) 
                    ^ QosTier.DEFAULT.hashCode();
    }

    /**
     * qosTier is printed from the DEFAULT constant, not from any per-instance value.
     */
    @Override
    public final String toString() {
        return 
            "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + QosTier.DEFAULT + "}";
    }
}
