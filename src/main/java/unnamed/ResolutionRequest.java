/*
 * Value key for one NSD service resolution: a string key, the NsdServiceInfo to resolve and a
 * generation number. All three take part in equality and hashing.
 */
package unnamed;

import android.net.nsd.NsdServiceInfo;

public final class ResolutionRequest {
    public final String key;
    public final NsdServiceInfo serviceInfo;
    public final long generation;

    public ResolutionRequest(String key,
                             NsdServiceInfo serviceInfo,
                             long generation) {
        this.key = key;
        this.serviceInfo = serviceInfo;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object value) {
        if (this == value) return true;
        if (!(value instanceof ResolutionRequest)) return false;
        ResolutionRequest resolutionRequest = (ResolutionRequest) value;

        // key and serviceInfo are dereferenced, so both must be non-null; serviceInfo's own equals
        // decides whether two infos match.
        return this.key.equals(resolutionRequest.key) &&
                this.serviceInfo.equals(resolutionRequest.serviceInfo) &&
                this.generation == resolutionRequest.generation;
    }

    /**
     * Computes (key hash * 31 + serviceInfo hash) * 31 + generation hash, where Long.hashCode xors
     * the two 32-bit halves, so generation 1 adds 1.
     */
    @Override
    public final int hashCode() {
        int result = this.key.hashCode();
        result *= 31;
        result += this.serviceInfo.hashCode();
        result *= 31;

        return result + 
            Long.hashCode(this.generation);
    }

    @Override
    public final String toString() {
        return 
            "ResolutionRequest(key=" + this.key + ", serviceInfo=" + this.serviceInfo + ", generation=" + this.generation + ")";
    }
}
