package unnamed;

/**
 * How a protobuf integer field is written: varint, zigzag varint, or fixed width.
 */
public enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED
}
