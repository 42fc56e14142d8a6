/*
 * Routes calls that arrive on separate Flutter BasicMessageChannels, one per host method, to a
 * CameraMediaHostApi implementation and answers each call on its own reply. setUp registers every
 * channel with the shared lazily built codec. Each handler casts the decoded message list to that
 * method's argument types and calls the api with a completion lambda. The lambda passes the
 * ResultUtils outcome to the matching reply function, which answers with DeepEquality.wrapError
 * when ResultUtils.exceptionOrNull finds an exception and otherwise with DeepEquality.wrapResult.
 * The public reply entry point reaches the same reply functions by a numeric index that must stay
 * aligned with the registration order in setUp.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

object CameraMediaHostApiSetup {
    /**
     * Built on first read and then shared by every channel that setUp registers. It both decodes
     * the argument lists and encodes the wrapped replies. Kotlin's default lazy initializer is
     * synchronized, so concurrent first reads still get a single PigeonCodec instance.
     */
    val codec: MessageCodec<Any?> by lazy {
        PigeonCodec()
    }

    /**
     * Takes no arguments, so the decoded message is never read. The expression body returns
     * whatever the api call returns. Dart gets its answer only later, when the api invokes the
     * completion lambda.
     */
    private fun handleGetMediaTransferSnapshot(api: CameraMediaHostApi, message: Any?, reply: Callback3) =
        api.getMediaTransferSnapshot { result -> replyGetMediaTransferSnapshot(reply, result) }

    /**
     * The outcome is inspected before it is cast. When ResultUtils.exceptionOrNull returns an
     * exception, that branch wins and the value is never cast. Otherwise a null value passes the
     * nullable cast, while a non-null value of another type throws ClassCastException before
     * anything is replied.
     */
    private fun replyGetMediaTransferSnapshot(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            // The two branches are exclusive, so each outcome produces exactly one reply, either
            // the wrapped error or the wrapped data.
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformMediaTransferSnapshot?
            reply.reply(DeepEquality.wrapResult(data))
        }
        // The return value goes back to whoever invoked the completion lambda, and to Java callers
        // of reply(index, ...). No reply function in this object reads it.
        return UnitValue.INSTANCE
    }

    /**
     * Has the same shape as the snapshot handler. No arguments are read from the message, and the
     * GPS status reaches Dart only when the api completes.
     */
    private fun handleGetCameraGpsStatus(api: CameraMediaHostApi, message: Any?, reply: Callback3) =
        api.getCameraGpsStatus { result -> replyGetCameraGpsStatus(reply, result) }

    /**
     * Answers with a PlatformCameraGpsStatus or null on success. reply(index, ...) reaches this
     * same function with index 1.
     */
    private fun replyGetCameraGpsStatus(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformCameraGpsStatus?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Expects a three-element list: the PlatformCameraMediaQuery at position 0 and two Long values
     * at positions 1 and 2, passed to the api in that order. A shorter list throws
     * IndexOutOfBoundsException and a wrongly typed element throws ClassCastException. Either one
     * is thrown before the api is called, and nothing here replies in that case.
     */
    private fun handleListCameraMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        // List<*> is non-nullable, so a null message fails this cast too, as does any decoded
        // value that is not a list.
        val args = message as List<*>
        // Each Long cast needs the decoded element to already be a Long. The cast converts
        // nothing, so an Int element would throw instead of widening.
        api.listCameraMedia(
            args[0] as PlatformCameraMediaQuery,
            args[1] as Long,
            args[2] as Long,
            { result -> replyListCameraMedia(reply, result) }
        )
    }

    /**
     * Answers with one PlatformCameraMediaPage or null. reply(index, ...) routes index 2 here.
     */
    private fun replyListCameraMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformCameraMediaPage?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads only the Long at position 0. Any further list elements are ignored.
     */
    private fun handleLoadCameraMediaInfo(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadCameraMediaInfo(args[0] as Long, { result -> replyLoadCameraMediaInfo(reply, result) })
    }

    /**
     * Answers with a single PlatformCameraMediaItem or null on success; index 3 in reply(index,
     * ...).
     */
    private fun replyLoadCameraMediaInfo(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformCameraMediaItem?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Keyed by a Long at position 0, like the info, thumbnail and preview loaders next to it.
     */
    private fun handleLoadCameraMediaMetadata(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadCameraMediaMetadata(
            args[0] as Long,
            { result -> replyLoadCameraMediaMetadata(reply, result) }
        )
    }

    /**
     * Index 4 in reply(index, ...) lands here.
     */
    private fun replyLoadCameraMediaMetadata(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // Because of type erasure this cast checks only that the value is a List or null.
            // Elements that are not Doubles pass through to wrapResult unchecked.
            val data = result.value as List<Double?>?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Long at position 0 and forwards it unchanged to the api.
     */
    private fun handleLoadCameraThumbnail(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadCameraThumbnail(
            args[0] as Long,
            { result -> replyLoadCameraThumbnail(reply, result) }
        )
    }

    /**
     * Answers with raw bytes or null; index 5. ByteArray is a real array type, so this cast is
     * fully checked, unlike the generic list casts elsewhere.
     */
    private fun replyLoadCameraThumbnail(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as ByteArray?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Same argument layout as the thumbnail handler: one Long at position 0.
     */
    private fun handleLoadCameraPreview(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadCameraPreview(
            args[0] as Long,
            { result -> replyLoadCameraPreview(reply, result) }
        )
    }

    /**
     * Matches the thumbnail reply except for the api call that feeds it. reply(index, ...) uses
     * index 6.
     */
    private fun replyLoadCameraPreview(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as ByteArray?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Expects a Long followed by two Booleans at positions 1 and 2. The flags are passed by
     * position, so two swapped flags from the Dart side would still pass both casts here.
     */
    private fun handleDownloadCameraMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.downloadCameraMedia(
            args[0] as Long,
            args[1] as Boolean,
            args[2] as Boolean,
            { result -> replyDownloadCameraMedia(reply, result) }
        )
    }

    /**
     * Answers with a PlatformDownloadedMediaItem or null; index 7.
     */
    private fun replyDownloadCameraMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformDownloadedMediaItem?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads only the Long at position 0, unlike downloadCameraMedia, which also reads two flags.
     */
    private fun handleDownloadCameraMediaPreview(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.downloadCameraMediaPreview(
            args[0] as Long,
            { result -> replyDownloadCameraMediaPreview(reply, result) }
        )
    }

    /**
     * Has the same result type as replyDownloadCameraMedia, but stays a separate function so
     * reply(index, ...) can address it as index 8.
     */
    private fun replyDownloadCameraMediaPreview(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformDownloadedMediaItem?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments. The message is ignored and the permission outcome arrives through the
     * completion lambda.
     */
    private fun handleRequestLocationPermission(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.requestLocationPermission { result -> replyRequestLocationPermission(reply, result) }

    /**
     * Index 9 in reply(index, ...).
     */
    private fun replyRequestLocationPermission(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // Boolean? lets null through as a third possible answer next to true and false.
            val data = result.value as Boolean?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Takes a String at position 0. Unlike the camera-side calls, which take Long values, it is
     * keyed by text.
     */
    private fun handleAttachCurrentLocationToDownloadedMedia(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.attachCurrentLocationToDownloadedMedia(
            args[0] as String,
            { result -> replyAttachCurrentLocationToDownloadedMedia(reply, result) }
        )
    }

    /**
     * Answers with a Boolean or null on success; index 10.
     */
    private fun replyAttachCurrentLocationToDownloadedMedia(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as Boolean?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Boolean at position 0 and a Long at position 1, in that order. Either type must
     * match exactly for its cast to succeed.
     */
    private fun handleConfigureCameraGpsAttachment(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.configureCameraGpsAttachment(
            args[0] as Boolean,
            args[1] as Long,
            { result -> replyConfigureCameraGpsAttachment(reply, result) }
        )
    }

    /**
     * Index 11 in reply(index, ...).
     */
    private fun replyConfigureCameraGpsAttachment(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // On success the outcome's value is never read. The reply carries wrapResult(null)
            // whatever the api stored.
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments. The message is ignored and the api alone decides when the lambda runs.
     */
    private fun handlePushCurrentLocationToCamera(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.pushCurrentLocationToCamera { result -> replyPushCurrentLocationToCamera(reply, result) }

    /**
     * Answers with a Boolean or null; index 12.
     */
    private fun replyPushCurrentLocationToCamera(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as Boolean?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * The list cast is unchecked because of erasure. A non-Long element surfaces as
     * ClassCastException only at the point where it is read as a Long.
     */
    private fun handleDeleteCameraMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.deleteCameraMedia(
            args[0] as List<Long>,
            { result -> replyDeleteCameraMedia(reply, result) }
        )
    }

    /**
     * Answers with a CameraDeleteResult or null; index 13.
     */
    private fun replyDeleteCameraMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as CameraDeleteResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<Long> at position 0, again checked only as a List, and a Boolean at position 1.
     */
    private fun handleSetCameraMediaProtection(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.setCameraMediaProtection(
            args[0] as List<Long>,
            args[1] as Boolean,
            { result -> replySetCameraMediaProtection(reply, result) }
        )
    }

    /**
     * Answers with a PlatformCameraMediaMutationResult or null; index 14.
     */
    private fun replySetCameraMediaProtection(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformCameraMediaMutationResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<Long> at position 0 and one Long at position 1, which is applied to every
     * listed id through the same api call.
     */
    private fun handleSetCameraMediaRating(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.setCameraMediaRating(
            args[0] as List<Long>,
            args[1] as Long,
            { result -> replySetCameraMediaRating(reply, result) }
        )
    }

    /**
     * Shares its result type with the protection reply; index 15.
     */
    private fun replySetCameraMediaRating(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformCameraMediaMutationResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments, so nothing in the message selects which download the api acts on.
     */
    private fun handleCancelCameraMediaDownload(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.cancelCameraMediaDownload { result -> replyCancelCameraMediaDownload(reply, result) }

    /**
     * Index 16.
     */
    private fun replyCancelCameraMediaDownload(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // On success the api's value is discarded and null is always replied.
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments. The message is ignored.
     */
    private fun handleListDownloadedMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) =
        api.listDownloadedMedia { result -> replyListDownloadedMedia(reply, result) }

    /**
     * Index 17 in reply(index, ...).
     */
    private fun replyListDownloadedMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // Only the outer List is checked. Null entries and entries of other types pass through
            // to wrapResult unchecked.
            val data = result.value as List<PlatformDownloadedMediaItem?>?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments.
     */
    private fun handleListCameraMediaImportReceipts(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.listCameraMediaImportReceipts { result -> replyListCameraMediaImportReceipts(reply, result) }

    /**
     * Index 18.
     */
    private fun replyListCameraMediaImportReceipts(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // Deliberately loose cast: any List or null passes, whatever its element types.
            val data = result.value as List<*>?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments.
     */
    private fun handleLoadRapidTransferCameraMetadata(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.loadRapidTransferCameraMetadata { result -> replyLoadRapidTransferCameraMetadata(reply, result) }

    /**
     * Index 19. The value is a PlatformRapidTransferCameraMetadata or null.
     */
    private fun replyLoadRapidTransferCameraMetadata(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformRapidTransferCameraMetadata?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Long at position 0.
     */
    private fun handleLoadCameraIptcPreset(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadCameraIptcPreset(
            args[0] as Long,
            { result -> replyLoadCameraIptcPreset(reply, result) }
        )
    }

    /**
     * Returns the same metadata type as loadRapidTransferCameraMetadata; index 20.
     */
    private fun replyLoadCameraIptcPreset(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformRapidTransferCameraMetadata?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Position 0 must already be a PlatformRapidTransferCameraMetadata when the message arrives.
     * This works only if the codec decoded it into that class; a plain map or list would fail the
     * cast.
     */
    private fun handleSaveCameraMetadataAttachment(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.saveCameraMetadataAttachment(
            args[0] as PlatformRapidTransferCameraMetadata,
            { result -> replySaveCameraMetadataAttachment(reply, result) }
        )
    }

    /**
     * Answers with a PlatformRapidTransferCameraMetadata or null; index 21.
     */
    private fun replySaveCameraMetadataAttachment(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformRapidTransferCameraMetadata?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads two Strings, and their order matters because both have the same type. A swap from the
     * Dart side would pass both casts.
     */
    private fun handleWriteDownloadedMediaMetadata(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.writeDownloadedMediaMetadata(
            args[0] as String,
            args[1] as String,
            { result -> replyWriteDownloadedMediaMetadata(reply, result) }
        )
    }

    /**
     * Index 22. Success always replies wrapResult(null).
     */
    private fun replyWriteDownloadedMediaMetadata(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a single String at position 0.
     */
    private fun handleOpenDownloadedMediaDestination(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.openDownloadedMediaDestination(
            args[0] as String,
            { result -> replyOpenDownloadedMediaDestination(reply, result) }
        )
    }

    /**
     * Index 23. Success carries no value.
     */
    private fun replyOpenDownloadedMediaDestination(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Keyed by a String, whereas the camera-side thumbnail loader takes a Long.
     */
    private fun handleLoadDownloadedThumbnail(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadDownloadedThumbnail(
            args[0] as String,
            { result -> replyLoadDownloadedThumbnail(reply, result) }
        )
    }

    /**
     * Answers with bytes or null; index 24.
     */
    private fun replyLoadDownloadedThumbnail(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as ByteArray?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a String at position 0.
     */
    private fun handleLoadDownloadedPreview(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.loadDownloadedPreview(
            args[0] as String,
            { result -> replyLoadDownloadedPreview(reply, result) }
        )
    }

    /**
     * Index 25, the same shape as the downloaded-thumbnail reply.
     */
    private fun replyLoadDownloadedPreview(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as ByteArray?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a String at position 0.
     */
    private fun handleCreateDownloadedPreviewTexture(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.createDownloadedPreviewTexture(
            args[0] as String,
            { result -> replyCreateDownloadedPreviewTexture(reply, result) }
        )
    }

    /**
     * Answers with a PlatformDownloadedPreviewTexture or null; index 26.
     */
    private fun replyCreateDownloadedPreviewTexture(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformDownloadedPreviewTexture?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Takes a Long, whereas the downloaded-preview texture above takes a String.
     */
    private fun handleCreateCameraVideoPlayback(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.createCameraVideoPlayback(
            args[0] as Long,
            { result -> replyCreateCameraVideoPlayback(reply, result) }
        )
    }

    /**
     * Answers with the same PlatformDownloadedPreviewTexture type as the downloaded-preview call;
     * index 27.
     */
    private fun replyCreateCameraVideoPlayback(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformDownloadedPreviewTexture?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Long at position 0.
     */
    private fun handleGetDownloadedVideoPlaybackState(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.getDownloadedVideoPlaybackState(
            args[0] as Long,
            { result -> replyGetDownloadedVideoPlaybackState(reply, result) }
        )
    }

    /**
     * Answers with a PlaybackState or null; index 28.
     */
    private fun replyGetDownloadedVideoPlaybackState(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlaybackState?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Long at position 0 and a Boolean at position 1.
     */
    private fun handleSetDownloadedVideoPlaybackPlaying(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.setDownloadedVideoPlaybackPlaying(
            args[0] as Long,
            args[1] as Boolean,
            { result -> replySetDownloadedVideoPlaybackPlaying(reply, result) }
        )
    }

    /**
     * reply(index, ...) has no explicit branch naming this function. Index 29, and any other
     * unlisted index, reaches it through the else branch.
     */
    private fun replySetDownloadedVideoPlaybackPlaying(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            // Success always carries wrapResult(null).
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads two Long values. Both positions have the same type, so the order relies on the Dart
     * side.
     */
    private fun handleSeekDownloadedVideoPlayback(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.seekDownloadedVideoPlayback(
            args[0] as Long,
            args[1] as Long,
            { result -> replySeekDownloadedVideoPlayback(reply, result) }
        )
    }

    /**
     * Index 30. Success carries no value.
     */
    private fun replySeekDownloadedVideoPlayback(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a Long at position 0.
     */
    private fun handleReleaseDownloadedPreviewTexture(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.releaseDownloadedPreviewTexture(
            args[0] as Long,
            { result -> replyReleaseDownloadedPreviewTexture(reply, result) }
        )
    }

    /**
     * Index 31. Success carries no value.
     */
    private fun replyReleaseDownloadedPreviewTexture(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a String at position 0.
     */
    private fun handleOpenDownloadedMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.openDownloadedMedia(
            args[0] as String,
            { result -> replyOpenDownloadedMedia(reply, result) }
        )
    }

    /**
     * Index 32. Success always replies wrapResult(null).
     */
    private fun replyOpenDownloadedMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * The List<String> cast is unchecked, so only the outer list type is verified here.
     */
    private fun handleShareDownloadedMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.shareDownloadedMedia(
            args[0] as List<String>,
            { result -> replyShareDownloadedMedia(reply, result) }
        )
    }

    /**
     * Index 33. Success carries no value.
     */
    private fun replyShareDownloadedMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            reply.reply(DeepEquality.wrapResult(null))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<String> at position 0, checked only as a List.
     */
    private fun handleSaveDownloadedMediaToPhotos(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.saveDownloadedMediaToPhotos(
            args[0] as List<String>,
            { result -> replySaveDownloadedMediaToPhotos(reply, result) }
        )
    }

    /**
     * Answers with a PlatformMediaActionResult or null; index 34.
     */
    private fun replySaveDownloadedMediaToPhotos(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformMediaActionResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<String> at position 0, the same argument layout as the save-to-photos handler.
     */
    private fun handleSaveDownloadedMediaToFiles(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.saveDownloadedMediaToFiles(
            args[0] as List<String>,
            { result -> replySaveDownloadedMediaToFiles(reply, result) }
        )
    }

    /**
     * Index 35, with the same result type as the save-to-photos reply.
     */
    private fun replySaveDownloadedMediaToFiles(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformMediaActionResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments.
     */
    private fun handleGetDownloadedMediaDirectoryName(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.getDownloadedMediaDirectoryName { result -> replyGetDownloadedMediaDirectoryName(reply, result) }

    /**
     * Answers with a String or null; index 36.
     */
    private fun replyGetDownloadedMediaDirectoryName(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as String?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * No arguments. The api decides the answer, and the reply is sent when it completes.
     */
    private fun handleSelectDownloadedMediaDirectory(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) =
        api.selectDownloadedMediaDirectory { result -> replySelectDownloadedMediaDirectory(reply, result) }

    /**
     * Index 37, with the same String? shape as the directory-name reply.
     */
    private fun replySelectDownloadedMediaDirectory(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as String?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<String> at position 0.
     */
    private fun handleSaveDownloadedMediaToDirectory(
        api: CameraMediaHostApi,
        message: Any?,
        reply: Callback3
    ) {
        val args = message as List<*>
        api.saveDownloadedMediaToDirectory(
            args[0] as List<String>,
            { result -> replySaveDownloadedMediaToDirectory(reply, result) }
        )
    }

    /**
     * Answers with a PlatformMediaActionResult or null; index 38.
     */
    private fun replySaveDownloadedMediaToDirectory(
        reply: Callback3,
        result: ResultUtils
    ): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformMediaActionResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    /**
     * Reads a List<String> at position 0, checked only as a List.
     */
    private fun handleDeleteDownloadedMedia(api: CameraMediaHostApi, message: Any?, reply: Callback3) {
        val args = message as List<*>
        api.deleteDownloadedMedia(
            args[0] as List<String>,
            { result -> replyDeleteDownloadedMedia(reply, result) }
        )
    }

    /**
     * Index 39, the last position in setUp's registration order.
     */
    private fun replyDeleteDownloadedMedia(reply: Callback3, result: ResultUtils): UnitValue? {
        val exception = ResultUtils.exceptionOrNull(result.value)
        if (exception != null) {
            reply.reply(DeepEquality.wrapError(exception))
        } else {
            val data = result.value as PlatformMediaActionResult?
            reply.reply(DeepEquality.wrapResult(data))
        }
        return UnitValue.INSTANCE
    }

    // Binds every host method to its own channel; with a null api the handlers are cleared.
    @JvmOverloads
    fun setUp(
        binaryMessenger: BinaryMessenger2,
        api: CameraMediaHostApi?,
        messageChannelSuffix: String = ""
    ) {
        // An empty suffix leaves the channel names unchanged. A suffix of "front" turns the first
        // name into ...getMediaTransferSnapshot.front, so registrations under different suffixes
        // use distinct channel names.
        val channelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        // The channel object is discarded after .also runs, but the messenger keeps the handler
        // under the channel name. A later setUp with the same suffix replaces it. The codec passed
        // here must match the one the Dart side uses, and null is passed as the last argument.
        // This first channel is index 0 in reply(index, ...).
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.getMediaTransferSnapshot$channelSuffix",
            codec, null
        )
            .also {
                // The lambda captures api, so every call on this channel reaches this instance
                // until setUp runs again for the same name.
                if (api != null) {
                    it.subscribe { message, reply -> handleGetMediaTransferSnapshot(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 1.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.getCameraGpsStatus$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleGetCameraGpsStatus(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 2. Registration order from here on fixes the numbers that reply(index, ...)
        // expects.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.listCameraMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleListCameraMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 3.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadCameraMediaInfo$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadCameraMediaInfo(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 4.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadCameraMediaMetadata$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadCameraMediaMetadata(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 5.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadCameraThumbnail$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadCameraThumbnail(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 6.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadCameraPreview$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadCameraPreview(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 7.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.downloadCameraMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleDownloadCameraMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 8.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.downloadCameraMediaPreview$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleDownloadCameraMediaPreview(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 9.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.requestLocationPermission$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleRequestLocationPermission(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 10.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.attachCurrentLocationToDownloadedMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleAttachCurrentLocationToDownloadedMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 11.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.configureCameraGpsAttachment$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleConfigureCameraGpsAttachment(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 12.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.pushCurrentLocationToCamera$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handlePushCurrentLocationToCamera(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 13.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.deleteCameraMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleDeleteCameraMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 14.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.setCameraMediaProtection$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSetCameraMediaProtection(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 15.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.setCameraMediaRating$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSetCameraMediaRating(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 16.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.cancelCameraMediaDownload$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleCancelCameraMediaDownload(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 17.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.listDownloadedMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleListDownloadedMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 18.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.listCameraMediaImportReceipts$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleListCameraMediaImportReceipts(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 19.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadRapidTransferCameraMetadata$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadRapidTransferCameraMetadata(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 20.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadCameraIptcPreset$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadCameraIptcPreset(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 21.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.saveCameraMetadataAttachment$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSaveCameraMetadataAttachment(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 22.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.writeDownloadedMediaMetadata$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleWriteDownloadedMediaMetadata(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 23.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.openDownloadedMediaDestination$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleOpenDownloadedMediaDestination(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 24.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadDownloadedThumbnail$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadDownloadedThumbnail(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 25.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.loadDownloadedPreview$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleLoadDownloadedPreview(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 26.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.createDownloadedPreviewTexture$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleCreateDownloadedPreviewTexture(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 27.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.createCameraVideoPlayback$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleCreateCameraVideoPlayback(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 28.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.getDownloadedVideoPlaybackState$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleGetDownloadedVideoPlaybackState(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 29. reply(index, ...) reaches this method's reply only through its else branch.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.setDownloadedVideoPlaybackPlaying$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSetDownloadedVideoPlaybackPlaying(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 30.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.seekDownloadedVideoPlayback$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSeekDownloadedVideoPlayback(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 31.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.releaseDownloadedPreviewTexture$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleReleaseDownloadedPreviewTexture(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 32.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.openDownloadedMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleOpenDownloadedMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 33.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.shareDownloadedMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleShareDownloadedMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 34.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.saveDownloadedMediaToPhotos$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSaveDownloadedMediaToPhotos(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 35.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.saveDownloadedMediaToFiles$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSaveDownloadedMediaToFiles(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 36.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.getDownloadedMediaDirectoryName$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleGetDownloadedMediaDirectoryName(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 37.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.selectDownloadedMediaDirectory$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSelectDownloadedMediaDirectory(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 38.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.saveDownloadedMediaToDirectory$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleSaveDownloadedMediaToDirectory(api, message, reply) }
                } else
                    it.subscribe(null)
            }
        // Index 39. Passing null as api clears this and every earlier channel in the same pass.
        BasicMessageChannel(
            binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraMediaHostApi.deleteDownloadedMedia$channelSuffix",
            codec, null
        )
            .also {
                if (api != null) {
                    it.subscribe { message, reply -> handleDeleteDownloadedMedia(api, message, reply) }
                } else
                    it.subscribe(null)
            }
    }

    /** Registers a handler that answers through a Callback3, or clears the channel for null. */
    private fun BasicMessageChannel<Any?>.subscribe(handler: ((Any?, Callback3) -> Unit)?) =
        setMessageHandler(handler?.let { h -> BasicMessageChannel.MessageHandler { message, reply -> h(message, Callback3 { reply.reply(it) }) } })

    /**
     * The reply of the host method at [index] in setUp's order, for the merged Java callbacks of
     * SwitchFunction; [result] is the boxed Result that the api hands to its callback.
     */
    @JvmStatic
    fun reply(index: Int, reply: Callback3, result: Any?): UnitValue? {
        // A result that is not a ResultUtils throws ClassCastException here, and a null result
        // fails the non-nullable cast as well. Either way no reply is sent.
        val outcome = result as ResultUtils
        // The branches follow setUp's registration order, from 0 for getMediaTransferSnapshot to
        // 39 for deleteDownloadedMedia. Inserting or reordering a channel there means renumbering
        // here and in every caller that passes indices.
        return when (index) {
            // For example, a caller passing 0 with a failed outcome gets wrapError sent on its
            // Callback3, the same as the channel handler path.
            0 -> replyGetMediaTransferSnapshot(reply, outcome)
            1 -> replyGetCameraGpsStatus(reply, outcome)
            2 -> replyListCameraMedia(reply, outcome)
            3 -> replyLoadCameraMediaInfo(reply, outcome)
            4 -> replyLoadCameraMediaMetadata(reply, outcome)
            5 -> replyLoadCameraThumbnail(reply, outcome)
            6 -> replyLoadCameraPreview(reply, outcome)
            7 -> replyDownloadCameraMedia(reply, outcome)
            8 -> replyDownloadCameraMediaPreview(reply, outcome)
            9 -> replyRequestLocationPermission(reply, outcome)
            10 -> replyAttachCurrentLocationToDownloadedMedia(reply, outcome)
            11 -> replyConfigureCameraGpsAttachment(reply, outcome)
            12 -> replyPushCurrentLocationToCamera(reply, outcome)
            13 -> replyDeleteCameraMedia(reply, outcome)
            14 -> replySetCameraMediaProtection(reply, outcome)
            15 -> replySetCameraMediaRating(reply, outcome)
            // Index 16, like 11, 22 and 23, replies with null on success whatever the outcome
            // holds.
            16 -> replyCancelCameraMediaDownload(reply, outcome)
            17 -> replyListDownloadedMedia(reply, outcome)
            18 -> replyListCameraMediaImportReceipts(reply, outcome)
            19 -> replyLoadRapidTransferCameraMetadata(reply, outcome)
            20 -> replyLoadCameraIptcPreset(reply, outcome)
            21 -> replySaveCameraMetadataAttachment(reply, outcome)
            22 -> replyWriteDownloadedMediaMetadata(reply, outcome)
            23 -> replyOpenDownloadedMediaDestination(reply, outcome)
            24 -> replyLoadDownloadedThumbnail(reply, outcome)
            25 -> replyLoadDownloadedPreview(reply, outcome)
            26 -> replyCreateDownloadedPreviewTexture(reply, outcome)
            27 -> replyCreateCameraVideoPlayback(reply, outcome)
            28 -> replyGetDownloadedVideoPlaybackState(reply, outcome)
            // There is no branch for 29. Index 29, and any other unlisted value such as 40 or -1,
            // falls to the else branch and gets the setDownloadedVideoPlaybackPlaying reply, which
            // answers wrapResult(null) on success.
            30 -> replySeekDownloadedVideoPlayback(reply, outcome)
            31 -> replyReleaseDownloadedPreviewTexture(reply, outcome)
            32 -> replyOpenDownloadedMedia(reply, outcome)
            33 -> replyShareDownloadedMedia(reply, outcome)
            34 -> replySaveDownloadedMediaToPhotos(reply, outcome)
            35 -> replySaveDownloadedMediaToFiles(reply, outcome)
            36 -> replyGetDownloadedMediaDirectoryName(reply, outcome)
            37 -> replySelectDownloadedMediaDirectory(reply, outcome)
            38 -> replySaveDownloadedMediaToDirectory(reply, outcome)
            // Last explicit branch. Adding a host method after deleteDownloadedMedia in setUp
            // would take index 40, which the else branch currently catches.
            39 -> replyDeleteDownloadedMedia(reply, outcome)
            else -> replySetDownloadedVideoPlaybackPlaying(reply, outcome)
        }
    }
}
