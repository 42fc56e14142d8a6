package io.flutter.view;

import android.view.Surface;

/**
 * Stand-in for the Flutter engine's TextureRegistry: the surfaces that Flutter textures draw.
 */
public interface TextureRegistry {
    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        Surface getSurface();

        void scheduleFrame();

        void release();
    }

    SurfaceProducer createSurfaceProducer();
}
