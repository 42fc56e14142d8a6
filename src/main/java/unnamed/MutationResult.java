/*
 * Value holding the handles a mutation requested, those that succeeded and those that failed;
 * equality, hash and text cover all three lists.
 */
package unnamed;

import java.util.List;

public final class MutationResult {
    public final List requestedHandles;
    public final List succeededHandles;
    public final List failedHandles;

    public MutationResult(List requestedHandles, List succeededHandles, List failedHandles) {
        // getClass() acts as a null check: a null list throws NullPointerException during
        // construction.
        requestedHandles.getClass();
        succeededHandles.getClass();
        failedHandles.getClass();
        this.requestedHandles = requestedHandles;
        this.succeededHandles = succeededHandles;
        this.failedHandles = failedHandles;
    }

    @Override
    public final int hashCode() {
        // Hashes the lists in field order: requested's hash times 31 goes into pd0.hashObject with
        // succeeded, then failed's hash is added.
        return this.failedHandles.hashCode() + pd0.hashObject(this.succeededHandles, this.requestedHandles.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "MutationResult(requestedHandles=" + this.requestedHandles + ", succeededHandles=" + this.succeededHandles + ", failedHandles=" + this.failedHandles + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MutationResult)) {
            return false;
        }
        MutationResult mutationResult = (MutationResult) obj;
        // Two results are equal only when all three pairs of lists match through
        // ObjectUtils.areEqual.
        return ObjectUtils.areEqual(this.requestedHandles, mutationResult.requestedHandles) && ObjectUtils.areEqual(this.succeededHandles, mutationResult.succeededHandles) && ObjectUtils.areEqual(this.failedHandles, mutationResult.failedHandles);
    }
}
