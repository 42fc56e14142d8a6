package unnamed;

/**
 * A stored value read at a version (its id), with the value's hash code taken when it was read.
 */
public final class ResultPair extends IdHolder {
  public final Object value;
  public final int hash;

  public ResultPair(Object value, int hash, int version) {
    super(version);
    this.value = value;
    this.hash = hash;
  }
}
