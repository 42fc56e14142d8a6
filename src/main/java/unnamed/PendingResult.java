package unnamed;

/** A result that is not complete yet, as awaited together by DisposableHandles. */
public interface PendingResult {
}
