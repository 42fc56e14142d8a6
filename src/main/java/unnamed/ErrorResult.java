/*
 * Pairs a required non-null Throwable with the raw type given to IdHolder.
 */
package unnamed;

public final class ErrorResult extends IdHolder {
  public final Throwable error;

  public ErrorResult(Throwable t, int rawType) {
    super(rawType);

    t.getClass();

    error = t;
  }
}
