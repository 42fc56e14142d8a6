/*
 * Turns camera model strings into lookup keys and copies Android-side menu preset records into the
 * platform preset type. Both helpers are static and keep no state.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class CameraUtils {
    /**
     * Trims the input, then removes a leading maker word, matched case-insensitively, together
     * with an optional "corporation" word and the whitespace after each. The result is the
     * remaining model text. The getClass() calls throw NullPointerException if a step yields null.
     */
    static final String cameraModelKey(String str) {
        String trimmed = StringUtils.trim(str).toString();
        String strE1 = "(?i)^nikon\\s+(corporation\\s+)?";
        Pattern patternCompile = Pattern.compile(strE1);
        patternCompile.getClass();
        trimmed.getClass();
        String strD = patternCompile.matcher(trimmed).replaceAll("");
        strD.getClass();
        String strE12 = "";
        Pattern patternCompile2 = Pattern.compile(strE12);
        patternCompile2.getClass();
        String strD2 = patternCompile2.matcher(strD).replaceAll("");
        strD2.getClass();
        return strD2;
    }

    /**
     * Copies the seven preset properties field for field, in constructor order. A change to either
     * type's constructor must keep the argument order in step, because several arguments share the
     * same Java type.
     */
    static final PlatformCameraMenuPreset toPlatform(AndroidCameraMenuPreset androidCameraMenuPreset) {
        String id = androidCameraMenuPreset.getId();
        String name = androidCameraMenuPreset.getName();
        String fileName = androidCameraMenuPreset.getFileName();
        String modelName = androidCameraMenuPreset.getModelName();
        String firmwareVersion = androidCameraMenuPreset.getFirmwareVersion();
        long byteCount = androidCameraMenuPreset.getByteCount();
        long createdAt = androidCameraMenuPreset.getCreatedAt();
        return new PlatformCameraMenuPreset(id, name, fileName, modelName, firmwareVersion, byteCount, createdAt);
    }
}
