package unnamed;

import java.util.List;

/**
 * Platform-side operations called from Dart. Each method returns nothing and reports its outcome
 * only through the trailing callback.
 */
public interface CameraCallbacks {
    public static final CameraCallbacksCompanion Companion = CameraCallbacksCompanion.$$INSTANCE;

    public abstract void attachCurrentLocationToDownloadedMedia(String mediaId, SuspendFunction callback);

    public abstract void cancelCameraMediaDownload(SuspendFunction callback);

    public abstract void configureCameraGpsAttachment(boolean enabled, long interval, SuspendFunction callback);

    public abstract void createCameraVideoPlayback(long handle, SuspendFunction callback);

    public abstract void createDownloadedPreviewTexture(String mediaId, SuspendFunction callback);

    /**
     * Camera media is addressed by numeric handles and downloaded media by string ids, so the two
     * kinds of identifier are not interchangeable.
     */
    public abstract void deleteCameraMedia(List<Long> handles, SuspendFunction callback);

    public abstract void deleteDownloadedMedia(List<String> mediaIds, SuspendFunction callback);

    public abstract void downloadCameraMedia(long handle, boolean protect, boolean overwrite, SuspendFunction callback);

    public abstract void downloadCameraMediaPreview(long handle, SuspendFunction callback);

    public abstract void getCameraGpsStatus(SuspendFunction callback);

    public abstract void getDownloadedMediaDirectoryName(SuspendFunction callback);

    public abstract void getDownloadedVideoPlaybackState(long playbackId, SuspendFunction callback);

    public abstract void getMediaTransferSnapshot(SuspendFunction callback);

    /**
     * Results are paged with offset and limit, applied together with the query.
     */
    public abstract void listCameraMedia(PlatformCameraMediaQuery query, long offset, long limit, SuspendFunction callback);

    public abstract void listCameraMediaImportReceipts(SuspendFunction callback);

    public abstract void listDownloadedMedia(SuspendFunction callback);

    public abstract void loadCameraIptcPreset(long presetIndex, SuspendFunction callback);

    public abstract void loadCameraMediaInfo(long handle, SuspendFunction callback);

    public abstract void loadCameraMediaMetadata(long handle, SuspendFunction callback);

    public abstract void loadCameraPreview(long handle, SuspendFunction callback);

    public abstract void loadCameraThumbnail(long handle, SuspendFunction callback);

    public abstract void loadDownloadedPreview(String mediaId, SuspendFunction callback);

    public abstract void loadDownloadedThumbnail(String mediaId, SuspendFunction callback);

    public abstract void loadRapidTransferCameraMetadata(SuspendFunction callback);

    public abstract void openDownloadedMedia(String mediaId, SuspendFunction callback);

    public abstract void openDownloadedMediaDestination(String mediaId, SuspendFunction callback);

    public abstract void pushCurrentLocationToCamera(SuspendFunction callback);

    /**
     * Release takes the numeric texture id, while creation takes a media id.
     */
    public abstract void releaseDownloadedPreviewTexture(long textureId, SuspendFunction callback);

    public abstract void requestLocationPermission(SuspendFunction callback);

    public abstract void saveCameraMetadataAttachment(PlatformRapidTransferCameraMetadata metadata, SuspendFunction callback);

    /**
     * The three save targets all take the same list of downloaded media ids.
     */
    public abstract void saveDownloadedMediaToDirectory(List<String> mediaIds, SuspendFunction callback);

    public abstract void saveDownloadedMediaToFiles(List<String> mediaIds, SuspendFunction callback);

    public abstract void saveDownloadedMediaToPhotos(List<String> mediaIds, SuspendFunction callback);

    public abstract void seekDownloadedVideoPlayback(long playbackId, long position, SuspendFunction callback);

    public abstract void selectDownloadedMediaDirectory(SuspendFunction callback);

    /**
     * One protection flag is applied to every handle in the list.
     */
    public abstract void setCameraMediaProtection(List<Long> handles, boolean isProtected, SuspendFunction callback);

    /**
     * One rating value is applied to every handle in the list.
     */
    public abstract void setCameraMediaRating(List<Long> handles, long rating, SuspendFunction callback);

    public abstract void setDownloadedVideoPlaybackPlaying(long playbackId, boolean playing, SuspendFunction callback);

    public abstract void shareDownloadedMedia(List<String> mediaIds, SuspendFunction callback);

    public abstract void writeDownloadedMediaMetadata(String mediaId, String metadata, SuspendFunction callback);
}
