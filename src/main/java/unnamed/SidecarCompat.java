/*
 * Reads and writes posture and display features on sidecar objects, trying direct field access
 * first and falling back to reflective getters and setters when the field is absent at runtime.
 * When neither route works, the readers return posture 0 or an empty list and setPosture does
 * nothing.
 */
package unnamed;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public abstract class SidecarCompat {

    public static int getPosture(SidecarDeviceState state) {
        // Throws NullPointerException on a null state before any access.
        state.getClass();

        try {
            return state.posture;
        } catch (NoSuchFieldError e) {
            // fallthrough
        }

        try {
            Method method = SidecarDeviceState.class.getMethod("getPosture", new Class[0]);
            Object result = method.invoke(state, new Object[0]);
            // A null reflective result throws NullPointerException here; it is not among the
            // caught exceptions.
            Objects.requireNonNull(result);
            return ((Integer) result).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return 0;
        }
    }

    public static int getSafePosture(SidecarDeviceState state) {
        state.getClass();
        int normalPosture = getPosture(state);
        // Postures outside 0 to 4 are mapped to 0, so 7 or -1 both give 0.
        if (normalPosture < 0 || normalPosture > 4) {
            normalPosture = 0;
        }
        return normalPosture;
    }

    public static List getDisplayFeatures(SidecarWindowLayoutInfo layoutInfo) {
        List<?> emptyList = EmptyList.INSTANCE;
        layoutInfo.getClass();

        try {
            List<?> displayFeatures = layoutInfo.displayFeatures;
            // A field that is present but null also yields the empty list.
            return displayFeatures != null ? displayFeatures : emptyList;
        } catch (NoSuchFieldError e) {
            // fallthrough
        }

        try {
            Method method = SidecarWindowLayoutInfo.class.getMethod("getDisplayFeatures", new Class[0]);
            Object result = method.invoke(layoutInfo, new Object[0]);
            // Unlike the field route, a null result here throws rather than giving the empty list.
            Objects.requireNonNull(result);
            return (List<?>) result;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return emptyList;
        }
    }

    public static void setPosture(SidecarDeviceState state, int posture) {
        try {
            state.posture = posture;
            return;
        } catch (NoSuchFieldError e) {
            // fallthrough
        }

        try {
            Method method = SidecarDeviceState.class.getMethod("setPosture", int.class);
            method.invoke(state, posture);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // ignore failures
        }
    }
}
