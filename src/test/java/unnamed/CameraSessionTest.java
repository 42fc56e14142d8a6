package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.PtpIpCamera;

/** The camera session's jobs from the program's start, behind the licence check by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    @Test
    public void eachCaptureReachesDartAsAddedObjects() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            for (int shot = 1; shot <= 2; shot++) {
                assertEquals(Collections.singletonList(null), program.call("CameraHostApi.capture"));
                program.idle(1500);
            }
            assertEquals(2, program.toDart.stream().filter(m -> m.getKey().endsWith("cameraMediaObjectsAdded")).count());
        }
    }
}
