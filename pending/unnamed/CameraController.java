package unnamed;

/**
 * Every operation returns void and reports through the SuspendFunction passed as its last
 * argument.
 */
public abstract interface CameraController {
   CameraHostApiBinder Companion = CameraHostApiBinder.$$INSTANCE;

   /**
    * beginBurstCapture is the counterpart of terminateBurstCapture.
    */
   void beginBurstCapture(SuspendFunction callback);

   void beginLiveViewAutofocus(SuspendFunction callback);

   void capture(SuspendFunction callback);

   void deleteCameraMenuPreset(String presetId, SuspendFunction callback);

   void disconnect(SuspendFunction callback);

   void discoverAndConnect(SuspendFunction callback);

   void endLiveViewAutofocus(SuspendFunction callback);

   void endLiveViewTracking(SuspendFunction callback);

   void exportCameraMenuPreset(String presetId, SuspendFunction callback);

   /**
    * x and y are the point in the live view to focus on, and mode picks how focusing is done.
    */
   void focusLiveView(double x, double y, FocusMode mode, SuspendFunction callback);

   void formatStorage(long storageId, SuspendFunction callback);

   void getSnapshot(SuspendFunction callback);

   void importCameraMenuPreset(SuspendFunction callback);

   void listCameraMenuPresets(SuspendFunction callback);

   /**
    * Zooms in the given direction at speed. stopPowerZoomDrive halts it.
    */
   void powerZoomDrive(ZoomDirection direction, long speed, SuspendFunction callback);

   /**
    * Moves the zoom to an absolute targetPosition instead of a direction.
    */
   void powerZoomDriveTo(long targetPosition, long speed, SuspendFunction callback);

   void refreshCameraSettings(SuspendFunction callback);

   void renameCameraMenuPreset(String presetId, String newName, SuspendFunction callback);

   void saveLiveViewFrame(SuspendFunction callback);

   void setAppControlOverride(boolean enabled, SuspendFunction callback);

   void setCaptureMode(boolean enabled, SuspendFunction callback);

   void setControlValue(String controlId, String value, SuspendFunction callback);

   void setMonitorAnalysisSettings(PlatformMonitorAnalysisSettings settings, SuspendFunction callback);

   void startLiveView(SuspendFunction callback);

   void startRecording(SuspendFunction callback);

   /**
    * Ended by terminateSpecialShooting.
    */
   void startSpecialShooting(SpecialShootingMode mode, SuspendFunction callback);

   void stepControl(String controlId, long steps, SuspendFunction callback);

   void stopLiveView(SuspendFunction callback);

   void stopPowerZoomDrive(SuspendFunction callback);

   void stopRecording(SuspendFunction callback);

   void synchronizeCameraClock(SuspendFunction callback);

   void synchronizeCameraTimecode(SuspendFunction callback);

   void terminateBurstCapture(SuspendFunction callback);

   void terminateSpecialShooting(SuspendFunction callback);
}
