package unnamed;

/**
 * The form part of a PTP property descriptor: none, a range, an enumeration, or a form this code
 * does not decode (kept raw).
 */
public interface ValueDescriptor {
}
