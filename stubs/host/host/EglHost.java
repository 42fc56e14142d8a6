package host;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the device's EGL class set-up: on a phone, EGL14's native class initialiser sets
 * its "no display / context / surface" constants; under Robolectric it does not, so the live-view
 * renderer's fields would start as null. install() sets them to handle-0 objects, as a phone has.
 */
public final class EglHost {
    private EglHost() {
    }

    public static void install() throws ReflectiveOperationException {
        if (EGL14.EGL_NO_DISPLAY == null) {
            EGL14.EGL_NO_DISPLAY = handle(EGLDisplay.class);
        }
        if (EGL14.EGL_NO_CONTEXT == null) {
            EGL14.EGL_NO_CONTEXT = handle(EGLContext.class);
        }
        if (EGL14.EGL_NO_SURFACE == null) {
            EGL14.EGL_NO_SURFACE = handle(EGLSurface.class);
        }
    }

    private static <T> T handle(Class<T> type) throws ReflectiveOperationException {
        Constructor<T> constructor = type.getDeclaredConstructor(long.class);
        constructor.setAccessible(true);
        return constructor.newInstance(0L);
    }
}
