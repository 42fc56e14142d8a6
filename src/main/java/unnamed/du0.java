package unnamed;

/** Coroutine context helpers of the compiled-in coroutine code. */
public final class du0 {
    private du0() {
    }

    /**
     * The undispatched coroutine that restores the thread context for this completion, if any.
     * vq0 installs no thread context, so none is ever waiting here.
     */
    public static dr0 n(ko completion, qo context, Object oldState) {
        return null;
    }

    /**
     * Binary search of hash among the first size entries of hashes, which ascend. Returns an index
     * holding hash, or the bitwise inverse of the insertion point.
     */
    public static int e(int[] hashes, int size, int hash) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = hashes[mid];
            if (value < hash) {
                low = mid + 1;
            } else if (value > hash) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}
