/*
 * Declares the asynchronous host-side operations for camera media. They cover browsing, loading
 * and downloading items held on the camera by long handle, managing downloaded copies by string
 * id, video playback on textures, location attachment and metadata presets. Every method returns
 * void and reports its outcome only through a Function1 that receives a kotlin.Result. Callers
 * must therefore read success or failure from the callback, not from the call. Operations that
 * only signal completion use Result<Unit>, and the others carry a typed payload.
 */
package unnamed;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface CameraCallbacks {
    /**
     * Exposes the shared CameraMediaHostApiSetup instance as a constant, so callers reach it as
     * CameraCallbacks.Companion.
     */
    public static final CameraMediaHostApiSetup Companion = CameraMediaHostApiSetup.INSTANCE;

    public abstract void attachCurrentLocationToDownloadedMedia(String mediaId, Function1<? super Result<? extends Boolean>, Unit> callback);

    public abstract void cancelCameraMediaDownload(Function1<? super Result<Unit>, Unit> callback);

    public abstract void configureCameraGpsAttachment(boolean enabled, long interval, Function1<? super Result<Unit>, Unit> callback);

    /**
     * Takes a camera-side handle but yields the same PlatformDownloadedPreviewTexture type as
     * createDownloadedPreviewTexture, so callers can treat both results the same way.
     */
    public abstract void createCameraVideoPlayback(long handle, Function1<? super Result<? extends PlatformDownloadedPreviewTexture>, Unit> callback);

    public abstract void createDownloadedPreviewTexture(String mediaId, Function1<? super Result<? extends PlatformDownloadedPreviewTexture>, Unit> callback);

    /**
     * Camera items use long handles and report a CameraDeleteResult, while deleteDownloadedMedia
     * below uses string ids and a PlatformMediaActionResult; the two id spaces are not
     * interchangeable.
     */
    public abstract void deleteCameraMedia(List<Long> handles, Function1<? super Result<? extends CameraDeleteResult>, Unit> callback);

    public abstract void deleteDownloadedMedia(List<String> mediaIds, Function1<? super Result<? extends PlatformMediaActionResult>, Unit> callback);

    /**
     * protect and overwrite are passed through to the implementation; the preview variant below
     * takes neither flag yet returns the same PlatformDownloadedMediaItem type.
     */
    public abstract void downloadCameraMedia(long handle, boolean protect, boolean overwrite, Function1<? super Result<? extends PlatformDownloadedMediaItem>, Unit> callback);

    public abstract void downloadCameraMediaPreview(long handle, Function1<? super Result<? extends PlatformDownloadedMediaItem>, Unit> callback);

    public abstract void getCameraGpsStatus(Function1<? super Result<? extends PlatformCameraGpsStatus>, Unit> callback);

    public abstract void getDownloadedMediaDirectoryName(Function1<? super Result<? extends String>, Unit> callback);

    /**
     * playbackId names a running playback and is a separate number from the textureId given to
     * releaseDownloadedPreviewTexture; the same playbackId drives seek and play/pause below.
     */
    public abstract void getDownloadedVideoPlaybackState(long playbackId, Function1<? super Result<? extends PlaybackState>, Unit> callback);

    public abstract void getMediaTransferSnapshot(Function1<? super Result<? extends PlatformMediaTransferSnapshot>, Unit> callback);

    /**
     * Paging is by offset and limit, both long; the query filters the listing, and one
     * PlatformCameraMediaPage comes back per call.
     */
    public abstract void listCameraMedia(PlatformCameraMediaQuery query, long offset, long limit, Function1<? super Result<? extends PlatformCameraMediaPage>, Unit> callback);

    public abstract void listCameraMediaImportReceipts(Function1<? super Result<? extends List<PlatformCameraMediaImportReceipt>>, Unit> callback);

    public abstract void listDownloadedMedia(Function1<? super Result<? extends List<PlatformDownloadedMediaItem>>, Unit> callback);

    public abstract void loadCameraIptcPreset(long presetIndex, Function1<? super Result<? extends PlatformRapidTransferCameraMetadata>, Unit> callback);

    public abstract void loadCameraMediaInfo(long handle, Function1<? super Result<? extends PlatformCameraMediaItem>, Unit> callback);

    public abstract void loadCameraMediaMetadata(long handle, Function1<? super Result<? extends List<PlatformCameraMediaMetadataRow>>, Unit> callback);

    /**
     * Camera previews and thumbnails come back as raw byte arrays keyed by handle, while the
     * downloaded counterparts below take a string id instead.
     */
    public abstract void loadCameraPreview(long handle, Function1<? super Result<? extends byte[]>, Unit> callback);

    public abstract void loadCameraThumbnail(long handle, Function1<? super Result<? extends byte[]>, Unit> callback);

    public abstract void loadDownloadedPreview(String mediaId, Function1<? super Result<? extends byte[]>, Unit> callback);

    public abstract void loadDownloadedThumbnail(String mediaId, Function1<? super Result<? extends byte[]>, Unit> callback);

    public abstract void loadRapidTransferCameraMetadata(Function1<? super Result<? extends PlatformRapidTransferCameraMetadata>, Unit> callback);

    public abstract void openDownloadedMedia(String mediaId, Function1<? super Result<Unit>, Unit> callback);

    public abstract void openDownloadedMediaDestination(String mediaId, Function1<? super Result<Unit>, Unit> callback);

    public abstract void pushCurrentLocationToCamera(Function1<? super Result<? extends Boolean>, Unit> callback);

    public abstract void releaseDownloadedPreviewTexture(long textureId, Function1<? super Result<Unit>, Unit> callback);

    public abstract void requestLocationPermission(Function1<? super Result<? extends Boolean>, Unit> callback);

    /**
     * Returns a metadata object of the same type it was given, matching what
     * loadRapidTransferCameraMetadata and loadCameraIptcPreset produce.
     */
    public abstract void saveCameraMetadataAttachment(PlatformRapidTransferCameraMetadata metadata, Function1<? super Result<? extends PlatformRapidTransferCameraMetadata>, Unit> callback);

    /**
     * The three save variants share one shape: a batch of downloaded ids goes in, and one
     * PlatformMediaActionResult covers the whole batch.
     */
    public abstract void saveDownloadedMediaToDirectory(List<String> mediaIds, Function1<? super Result<? extends PlatformMediaActionResult>, Unit> callback);

    public abstract void saveDownloadedMediaToFiles(List<String> mediaIds, Function1<? super Result<? extends PlatformMediaActionResult>, Unit> callback);

    public abstract void saveDownloadedMediaToPhotos(List<String> mediaIds, Function1<? super Result<? extends PlatformMediaActionResult>, Unit> callback);

    public abstract void seekDownloadedVideoPlayback(long playbackId, long position, Function1<? super Result<Unit>, Unit> callback);

    public abstract void selectDownloadedMediaDirectory(Function1<? super Result<? extends String>, Unit> callback);

    /**
     * Protection and rating changes apply to a list of handles in one call and report a single
     * PlatformCameraMediaMutationResult.
     */
    public abstract void setCameraMediaProtection(List<Long> handles, boolean isProtected, Function1<? super Result<? extends PlatformCameraMediaMutationResult>, Unit> callback);

    public abstract void setCameraMediaRating(List<Long> handles, long rating, Function1<? super Result<? extends PlatformCameraMediaMutationResult>, Unit> callback);

    public abstract void setDownloadedVideoPlaybackPlaying(long playbackId, boolean playing, Function1<? super Result<Unit>, Unit> callback);

    public abstract void shareDownloadedMedia(List<String> mediaIds, Function1<? super Result<Unit>, Unit> callback);

    public abstract void writeDownloadedMediaMetadata(String mediaId, String metadata, Function1<? super Result<Unit>, Unit> callback);
}
