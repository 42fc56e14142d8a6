/*
 * Round-trips values through PigeonCodec's encodeMessage and decodeMessage. A nested record with
 * enums, a list of options and a range must read back equal and with the same hash.
 * PigeonUtils.wrapError must turn an ErrorInfo, and any other exception, into a three-item list of
 * code, message and details.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PigeonCodecTest {
    private final PigeonCodec codec = new PigeonCodec();

    private Object roundTrip(Object value) {
        ByteBuffer encoded = codec.encodeMessage(value);
        return codec.decodeMessage(encoded);
    }

    @Test
    public void recordWithNestedRecordsAndEnumsReadsBackEqual() {
        PlatformCameraControl control = new PlatformCameraControl("iso", "ISO", ControlGroup.EXPOSURE,
                MenuCategory.PHOTO_SHOOTING, ControlKind.RANGE, "ISO 800", true, "800",
                Arrays.asList(new PlatformControlOption("800", "ISO 800"), new PlatformControlOption("1600", "ISO 1600")),
                new PlatformControlRange(100L, 25600L, 100L), null);
        // As a host call's reply carries it: the value wrapped in a one-item list.
        List<?> reply = (List<?>) roundTrip(PigeonUtils.INSTANCE.wrapResult(control));
        assertEquals(control, reply.get(0));
        // Equality alone would not catch a hashCode that differs between equal records.
        assertEquals(control.hashCode(), reply.get(0).hashCode());
    }

    @Test
    public void wrappedErrorsTravelAsCodeMessageAndDetails() {
        ErrorInfo error = new ErrorInfo("camera.busy", "The camera is busy", "CameraException");
        assertEquals(Arrays.asList("camera.busy", "The camera is busy", "CameraException"),
                roundTrip(PigeonUtils.INSTANCE.wrapError(error)));

        // A plain exception becomes its simple class name, its toString text, and details that
        // begin with its cause (here null) and then its stack trace, so only that prefix can be
        // checked.
        List<?> other = (List<?>) roundTrip(PigeonUtils.INSTANCE.wrapError(new IllegalStateException("no session")));
        assertEquals("IllegalStateException", other.get(0));
        assertEquals("java.lang.IllegalStateException: no session", other.get(1));
        assertTrue(((String) other.get(2)).startsWith("Cause: null, Stacktrace: "));
    }
}
