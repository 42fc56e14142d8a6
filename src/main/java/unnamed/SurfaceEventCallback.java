package unnamed;

import android.view.SurfaceHolder;

/**
 * Told of a render surface's lifecycle.
 */
public interface SurfaceEventCallback {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);
}
