/*
 * Declares the camera operations a platform host offers: connecting and disconnecting, capture,
 * burst and special shooting, recording, live view with focus and tracking, power zoom, control
 * values, menu presets, storage formatting, and clock and timecode sync. Most callbacks carry a
 * Result of Unit, which reports only success or failure. getSnapshot, importCameraMenuPreset,
 * listCameraMenuPresets and renameCameraMenuPreset deliver a value. synchronizeCameraTimecode
 * delivers an untyped Object that the receiver must check before use.
 */
package unnamed;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Every operation returns void and reports through the result callback passed as its last
 * argument.
 */
public abstract interface CameraController {
   /**
    * An interface field is implicitly public static final, so callers reach the shared
    * CameraHostApiBinder through CameraController.Companion without any instance.
    */
   CameraHostApiBinder Companion = CameraHostApiBinder.INSTANCE;

   void beginBurstCapture(Function1<? super Result<Unit>, Unit> callback);

   void beginLiveViewAutofocus(Function1<? super Result<Unit>, Unit> callback);

   void capture(Function1<? super Result<Unit>, Unit> callback);

   void deleteCameraMenuPreset(String presetId, Function1<? super Result<Unit>, Unit> callback);

   void disconnect(Function1<? super Result<Unit>, Unit> callback);

   void discoverAndConnect(Function1<? super Result<Unit>, Unit> callback);

   void endLiveViewAutofocus(Function1<? super Result<Unit>, Unit> callback);

   void endLiveViewTracking(Function1<? super Result<Unit>, Unit> callback);

   void exportCameraMenuPreset(String presetId, Function1<? super Result<Unit>, Unit> callback);

   /**
    * The x and y coordinates are doubles; their scale is set by the implementation, and mode
    * selects how the focus is applied.
    */
   void focusLiveView(double x, double y, FocusMode mode, Function1<? super Result<Unit>, Unit> callback);

   void formatStorage(long storageId, Function1<? super Result<Unit>, Unit> callback);

   void getSnapshot(Function1<? super Result<? extends PlatformCameraSnapshot>, Unit> callback);

   void importCameraMenuPreset(Function1<? super Result<? extends PlatformCameraMenuPreset>, Unit> callback);

   void listCameraMenuPresets(Function1<? super Result<? extends List<PlatformCameraMenuPreset>>, Unit> callback);

   /**
    * Drives the zoom in one direction at the given speed until it is stopped with
    * stopPowerZoomDrive; powerZoomDriveTo takes an absolute target instead.
    */
   void powerZoomDrive(ZoomDirection direction, long speed, Function1<? super Result<Unit>, Unit> callback);

   void powerZoomDriveTo(long targetPosition, long speed, Function1<? super Result<Unit>, Unit> callback);

   void refreshCameraSettings(Function1<? super Result<Unit>, Unit> callback);

   /**
    * The callback receives the renamed preset, so callers get its updated fields without calling
    * listCameraMenuPresets again.
    */
   void renameCameraMenuPreset(String presetId, String newName, Function1<? super Result<? extends PlatformCameraMenuPreset>, Unit> callback);

   void saveLiveViewFrame(Function1<? super Result<Unit>, Unit> callback);

   void setAppControlOverride(boolean enabled, Function1<? super Result<Unit>, Unit> callback);

   void setCaptureMode(boolean enabled, Function1<? super Result<Unit>, Unit> callback);

   void setControlValue(String controlId, String value, Function1<? super Result<Unit>, Unit> callback);

   void setMonitorAnalysisSettings(PlatformMonitorAnalysisSettings settings, Function1<? super Result<Unit>, Unit> callback);

   void startLiveView(Function1<? super Result<Unit>, Unit> callback);

   void startRecording(Function1<? super Result<Unit>, Unit> callback);

   void startSpecialShooting(SpecialShootingMode mode, Function1<? super Result<Unit>, Unit> callback);

   /**
    * Moves a control by a count of steps rather than setting an exact value, as setControlValue
    * does.
    */
   void stepControl(String controlId, long steps, Function1<? super Result<Unit>, Unit> callback);

   void stopLiveView(Function1<? super Result<Unit>, Unit> callback);

   void stopPowerZoomDrive(Function1<? super Result<Unit>, Unit> callback);

   void stopRecording(Function1<? super Result<Unit>, Unit> callback);

   void synchronizeCameraClock(Function1<? super Result<Unit>, Unit> callback);

   /**
    * The Result holds Object instead of a concrete type, so any value the implementation produces
    * arrives untyped.
    */
   void synchronizeCameraTimecode(Function1<? super Result<? extends Object>, Unit> callback);

   void terminateBurstCapture(Function1<? super Result<Unit>, Unit> callback);

   void terminateSpecialShooting(Function1<? super Result<Unit>, Unit> callback);
}
