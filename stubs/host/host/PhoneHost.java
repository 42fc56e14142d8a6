package host;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.lang.reflect.Constructor;

import javax.net.SocketFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for what a phone's native side sets up and Robolectric does not: EGL14's "no display /
 * context / surface" constants (the live-view renderer's fields start from them), set to handle-0
 * objects as a phone has; and sockets on the phone's networks, which open as this machine's plain
 * sockets (Android's network-bound socket factory resolves through a call the JVM lacks).
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    public static void install() throws ReflectiveOperationException {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (Network network : connectivity.getAllNetworks()) {
            shadowOf(network).setSocketFactory(SocketFactory.getDefault());
        }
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
