/*
 * Contract for objects that attach to and detach from a FlutterRenderer, keep the attached
 * renderer, and are told of its first frame.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RendererAttachmentHost {
    void attachToRenderer();

    void detachFromRenderer();

    FlutterRenderer getAttachedRenderer();

    void onFirstFrame();

    void setAttachedRenderer(FlutterRenderer renderer);
}
