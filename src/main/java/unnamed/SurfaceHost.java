package unnamed;

/**
 * The view that owns a render surface.
 */
public interface SurfaceHost {
}
