package unnamed;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Radix checks and the shared configuration store of the payment security pieces. */
public final class ow0 {
    private ow0() {
    }

    /** Returns the radix when Character.forDigit and Long.toString accept it. */
    public static int d(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }

    /**
     * The shared configuration text of a type: the system property of that name, else the file
     * .SystemConfig/type under external storage; null when neither holds any.
     */
    public static String readContent(String type) {
        String value = System.getProperty(type);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        if (!CommandFormatter.isStorageEnabled()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + type);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
