/*
 * Extends the base codec with a one-byte tag per app type, taken from the type's position in a
 * single table. writeValue finds the value's class in the table, writes tag 129 plus its index and
 * then the value's converted form, which goes through writeValue again. readValueOfType turns a
 * tag back into an index, reads the nested value and converts it back. The table lives in the
 * companion object, so every instance and every alias below shares it.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The codec of every Pigeon channel of the app. Beside the standard values it carries the enums,
 * as their raw value, and the records, as the list their toList writes and fromList reads. Each
 * type has a tag from 129 on, in the order of [types]: both sides must keep that order.
 */
class PigeonCodec : BaseMessageCodec() {
    /**
     * One table entry: the exact class a written value must have, the function turning such a
     * value into a form the base codec can write, and the function turning what was read back into
     * the value.
     */
    private class ChannelType(val type: Class<*>, val write: (Any) -> Any?, val read: (Any?) -> Any?)

    /**
     * enumType sends an enum as its raw Int widened to a Long and reads it back by scanning the
     * constants for the matching raw, so a Long 2 read for ConnectionMethod gives PHONE_HOTSPOT. A
     * null read stays null. Two constants with the same raw would read as the first one.
     */
    private companion object {
        /** An unknown raw value reads as null. */
        fun <E : Any> enumType(type: Class<E>, raw: (E) -> Int) = ChannelType(
            type,
            { raw(type.cast(it)).toLong() },
            { (it as Long?)?.let { value -> type.enumConstants.firstOrNull { raw(it) == value.toInt() } } },
        )

        /**
         * A record is written as its field list, and fields that are themselves listed types are
         * tagged in turn while that list is written. On read, a null list stays null and any other
         * list is passed to fromList.
         */
        fun <R : Any> record(type: Class<R>, toList: (R) -> List<Any?>, fromList: (List<Any?>) -> R) = ChannelType(
            type,
            { toList(type.cast(it)) },
            { (it as List<Any?>?)?.let(fromList) },
        )

        /**
         * Tag = 129 + index: ConnectionMethod is 129, PlatformCameraControl at index 18 is 147,
         * and the last entry, PlatformCameraMediaQuery at index 64, is 193. Inserting, removing or
         * reordering an entry shifts every later tag, so the other side must change with it. A tag
         * is one byte, so the table has room for 127 entries (tag 255). A class listed twice would
         * only ever be written with its first tag.
         */
        val types = listOf(
        enumType(ConnectionMethod::class.java, ConnectionMethod::raw),
        enumType(ConnectionChannel::class.java, ConnectionChannel::raw),
        enumType(ConnectionQuality::class.java, ConnectionQuality::raw),
        enumType(SpecialShootingMode::class.java, SpecialShootingMode::raw),
        enumType(FocusMode::class.java, FocusMode::raw),
        enumType(ZoomDirection::class.java, ZoomDirection::raw),
        enumType(ControlKind::class.java, ControlKind::raw),
        enumType(ControlGroup::class.java, ControlGroup::raw),
        enumType(MenuCategory::class.java, MenuCategory::raw),
        enumType(CapabilityKey::class.java, CapabilityKey::raw),
        enumType(CapabilityAvailability::class.java, CapabilityAvailability::raw),
        enumType(PlatformMediaCategory::class.java, PlatformMediaCategory::raw),
        enumType(PlatformSortOrder::class.java, PlatformSortOrder::raw),
        enumType(PlatformMediaKind::class.java, PlatformMediaKind::raw),
        enumType(ScopeMode::class.java, ScopeMode::raw),
        enumType(LutProfile::class.java, LutProfile::raw),
        enumType(ZebraMode::class.java, ZebraMode::raw),
        enumType(FocusPeakingMode::class.java, FocusPeakingMode::raw),
        record(PlatformCameraControl::class.java, PlatformCameraControl::toList) { PlatformCameraControl.fromList(it as List<Any?>) },
        record(PlatformCameraGpsStatus::class.java, PlatformCameraGpsStatus::toList) { PlatformCameraGpsStatus.fromList(it as List<Any?>) },
        record(PlatformCameraGroupMember::class.java, PlatformCameraGroupMember::toList) { PlatformCameraGroupMember.fromList(it as List<Any>) },
        record(PlatformCameraMediaImportReceipt::class.java, PlatformCameraMediaImportReceipt::toList) { PlatformCameraMediaImportReceipt.fromList(it as List<Any?>) },
        record(PlatformCameraMediaItem::class.java, PlatformCameraMediaItem::toList) { PlatformCameraMediaItem.fromList(it as List<Any?>) },
        record(PlatformCameraMediaMetadataRow::class.java, PlatformCameraMediaMetadataRow::toList) { PlatformCameraMediaMetadataRow.fromList(it as List<Any>) },
        record(PlatformCameraMediaMutationResult::class.java, PlatformCameraMediaMutationResult::toList) { PlatformCameraMediaMutationResult.fromList(it as List<Any?>) },
        record(PlatformCameraMediaObjectEvent::class.java, PlatformCameraMediaObjectEvent::toList) { PlatformCameraMediaObjectEvent.fromList(it as List<Any?>) },
        record(PlatformCameraMediaPage::class.java, PlatformCameraMediaPage::toList) { PlatformCameraMediaPage.fromList(it as List<Any?>) },
        record(PlatformCameraMenuPreset::class.java, PlatformCameraMenuPreset::toList) { PlatformCameraMenuPreset.fromList(it as List<Any>) },
        record(PlatformCapability::class.java, PlatformCapability::toList) { PlatformCapability.fromList(it as List<Any?>) },
        record(PlatformControlOption::class.java, PlatformControlOption::toList) { PlatformControlOption.fromList(it as List<Any?>) },
        record(PlatformControlRange::class.java, PlatformControlRange::toList) { PlatformControlRange.fromList(it as List<Any?>) },
        record(PlatformDownloadedMediaItem::class.java, PlatformDownloadedMediaItem::toList) { PlatformDownloadedMediaItem.fromList(it as List<Any?>) },
        record(PlatformDownloadedPreviewTexture::class.java, PlatformDownloadedPreviewTexture::toList) { PlatformDownloadedPreviewTexture.fromList(it as List<Any?>) },
        record(PlatformExposureGuideDocument::class.java, PlatformExposureGuideDocument::toList) { PlatformExposureGuideDocument.fromList(it as List<Any?>) },
        record(PlatformExposureState::class.java, PlatformExposureState::toList) { PlatformExposureState.fromList(it as List<Any>) },
        record(PlatformImportedLut::class.java, PlatformImportedLut::toList) { PlatformImportedLut.fromList(it as List<Any?>) },
        record(PlatformLiveViewFocusFrame::class.java, PlatformLiveViewFocusFrame::toList) { PlatformLiveViewFocusFrame.fromList(it as List<Any?>) },
        record(PlatformLiveViewMetadata::class.java, PlatformLiveViewMetadata::toList) { PlatformLiveViewMetadata.fromList(it as List<Any>) },
        record(PlatformLutInfo::class.java, PlatformLutInfo::toList) { PlatformLutInfo.fromList(it as List<Any?>) },
        record(PlatformMediaActionResult::class.java, PlatformMediaActionResult::toList) { PlatformMediaActionResult.fromList(it as List<Any?>) },
        record(PlatformMonitorAnalysisState::class.java, PlatformMonitorAnalysisState::toList) { PlatformMonitorAnalysisState.fromList(it as List<Any?>) },
        record(PlatformPowerZoomState::class.java, PlatformPowerZoomState::toList) { PlatformPowerZoomState.fromList(it as List<Any>) },
        record(PlatformSavedConnection::class.java, PlatformSavedConnection::toList) { PlatformSavedConnection.fromList(it as List<Any?>) },
        record(PlatformStorageStatus::class.java, PlatformStorageStatus::toList) { PlatformStorageStatus.fromList(it as List<Any?>) },
        record(PlatformRapidTransferCameraMetadata::class.java, PlatformRapidTransferCameraMetadata::toList) { PlatformRapidTransferCameraMetadata.fromList(it as List<Any?>) },
        record(PlaybackState::class.java, PlaybackState::toList) { PlaybackState.fromList(it as List<Any?>) },
        enumType(Color2::class.java, Color2::getRaw),
        enumType(ProbeState::class.java, ProbeState::getRaw),
        enumType(PlatformFocusState::class.java, PlatformFocusState::raw),
        record(PlatformLiveViewState::class.java, PlatformLiveViewState::toList) { PlatformLiveViewState.fromList(it) },
        enumType(ConnectionState2::class.java, ConnectionState2::getRaw),
        record(PlatformConnectionSnapshot::class.java, PlatformConnectionSnapshot::toList) { PlatformConnectionSnapshot.fromList(it) },
        record(CameraDeleteResult::class.java, CameraDeleteResult::toList) { CameraDeleteResult.fromList(it) },
        record(PlatformMonitorAnalysisSettings::class.java, PlatformMonitorAnalysisSettings::toList) { PlatformMonitorAnalysisSettings.fromList(it as List<Any?>) },
        record(PlatformConnectionEndpoint::class.java, PlatformConnectionEndpoint::toList) { PlatformConnectionEndpoint.fromList(it as List<Any?>) },
        enumType(DiscoveryState::class.java, DiscoveryState::getRaw),
        enumType(TransferState::class.java, TransferState::getRaw),
        enumType(ConnectionState::class.java, ConnectionState::getRaw),
        record(PlatformCameraSnapshot::class.java, PlatformCameraSnapshot::toList) { PlatformCameraSnapshot.fromList(it) },
        record(PlatformMediaTransferSnapshot::class.java, PlatformMediaTransferSnapshot::toList) { PlatformMediaTransferSnapshot.fromList(it) },
        record(CameraGroupMemberSnapshot::class.java, CameraGroupMemberSnapshot::toList) { CameraGroupMemberSnapshot.fromList(it) },
        record(PlatformCameraGroupSnapshot::class.java, PlatformCameraGroupSnapshot::toList) { PlatformCameraGroupSnapshot.fromList(it) },
        enumType(ProtectionMode::class.java, ProtectionMode::getRaw),
        enumType(RatingFilter::class.java, RatingFilter::getRaw),
        record(PlatformCameraMediaQuery::class.java, PlatformCameraMediaQuery::toList) { PlatformCameraMediaQuery.fromList(it) },
        )
    }

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // The type byte is signed, so the mask restores its unsigned value: tag 193 arrives as -63
        // and becomes 193, which is index 64. Tags under 129 give a negative index and tags past
        // the table an index beyond it, and both go to the base codec.
        val index = (type.toInt() and 0xff) - 129
        if (index in types.indices) {
            // readValue decodes the value written after the tag with this codec, so tagged values
            // nested in a record's list are already converted before fromList sees them.
            return types[index].read(readValue(buffer))
        }
        return super.readValueOfType(type, buffer)
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Matching is on the exact runtime class, not on subtypes. Null skips the lookup and, like
        // any unlisted value, goes to the base codec unchanged.
        val index = if (value == null) -1 else types.indexOfFirst { it.type == value.javaClass }
        if (index < 0) {
            super.writeValue(stream, value)
            return
        }
        // OutputStream.write keeps the low 8 bits, which gives the one-byte tag.
        stream.write(129 + index)
        // The converted Long or List is written by a recursive call, and since its own class is
        // not in the table it reaches the base codec. value is non-null here because a null value
        // gives index -1.
        writeValue(stream, types[index].write(value!!))
    }
}

/**
 * These aliases all name this class, so code that uses any of them shares the one tag table.
 */
typealias CameraConnectionPigeonCodec = PigeonCodec
typealias CameraApiCodec = PigeonCodec
typealias LutHostApiCodec = PigeonCodec
typealias MessageCodec3 = PigeonCodec
