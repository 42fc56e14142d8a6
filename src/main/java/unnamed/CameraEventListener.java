package unnamed;

/**
 * Told when a download it waits on has finished.
 */
public interface CameraEventListener {
    void onDownloadSuccess();
}
