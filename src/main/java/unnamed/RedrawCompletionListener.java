/*
 * Runs the pending redraw callback when the Flutter UI is displayed, then removes itself from the
 * handler's renderer.
 */
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * Finishes an asynchronous redraw once the Flutter UI shows, then stops listening.
 */
public final class RedrawCompletionListener implements FlutterUiDisplayListener {
    public final SurfaceCallbackHandler handler;
    public final Runnable drawingFinished;

    public RedrawCompletionListener(SurfaceCallbackHandler handler, Runnable drawingFinished) {
        this.handler = handler;
        this.drawingFinished = drawingFinished;
    }

    @Override
    public final void onUiDisplayed() {
        // The callback runs even when the renderer is null; only the unregistering is skipped in
        // that case.
        this.drawingFinished.run();
        FlutterRenderer renderer = this.handler.renderer;
        if (renderer != null) {
            renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
        }
    }
}
