/*
 * Fixed rules for retry delays and for when to request a restart.
 */
package unnamed;

public final class RestartPolicy {
   public static final unnamed.RestartPolicy INSTANCE;
   private static final long BASE_RETRY_DELAY_MILLIS = 120L;
   private static final long MAXIMUM_RETRY_DELAY_MILLIS = 800L;
   private static final int RESTART_FAILURE_THRESHOLD = 8;
   private static final long RESTART_STALE_AGE_MILLIS = 2400L;

   private RestartPolicy() {
   }

   /**
    * The delay grows by 120 ms per attempt, with attempts below 1 counted as 1, capped at 800. For
    * example, attempt 3 gives 360 and attempt 7 gives 800.
    */
   public static long retryDelayMillis(int attempt) {
      return Math.min(800L, Math.max(1, attempt) * 120L);
   }

   /**
    * True only when not suppressed, with at least 8 failures and an age of at least 2400 ms.
    */
   public static boolean shouldRequestRestart(int failureCount, long ageMillis, boolean restartSuppressed) {
      return !restartSuppressed && failureCount >= 8 && ageMillis >= 2400L;
   }

   static {
      unnamed.RestartPolicy policy = new unnamed.RestartPolicy();
      INSTANCE = policy;
   }
}
