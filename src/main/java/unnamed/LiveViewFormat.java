package unnamed;

/** The kind of header in front of a Live View JPEG: versioned, or legacy (size-prefixed). */
public enum LiveViewFormat {
    Versioned,
    Legacy
}
