package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

/**
 * Stand-in for the Flutter engine's renderer (FlutterRenderer): there is no native renderer, so
 * the Flutter UI shows once the engine's FlutterJNI reports its first frame, and each texture is
 * a Surface on its own SurfaceTexture that nothing composites.
 */
public class FlutterRenderer extends e implements TextureRegistry {
    public final FlutterJNI flutterJNI;
    public boolean isDisplayingFlutterUi;
    private long nextTextureId;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
        flutterJNI.addIsDisplayingFlutterUiListener(() -> isDisplayingFlutterUi = true);
    }

    @Override
    public SurfaceProducer createSurfaceProducer() {
        long id = nextTextureId++;
        SurfaceTexture texture = new SurfaceTexture((int) id);
        Surface surface = new Surface(texture);
        return new SurfaceProducer() {
            public long id() { return id; }
            public void setSize(int width, int height) { texture.setDefaultBufferSize(width, height); }
            public Surface getSurface() { return surface; }
            public void scheduleFrame() { }
            public void release() { surface.release(); texture.release(); }
        };
    }
}
