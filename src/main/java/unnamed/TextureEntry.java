package unnamed;

/**
 * A texture registered with the engine, by id.
 */
public final class TextureEntry {
    public final long textureId;

    public TextureEntry(long textureId) {
        this.textureId = textureId;
    }
}
