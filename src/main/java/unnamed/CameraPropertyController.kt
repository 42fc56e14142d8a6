/*
 * Reads, caches and writes camera device properties over a Nikon PTP session, and also fetches an
 * identifier from a remote Binder service and builds a CompositeProvider. The five untyped fields
 * are cast by each method to whatever that method needs, so the caller must fill them with
 * matching objects before calling. syncAllProperties tries one bulk descriptor read and otherwise
 * reads the known tags one by one, queuing the remaining advertised codes for fetchPropertyBatch
 * to drain in slices. It also stores the advertised set that refreshPropertyValues later reuses,
 * so it should run before the refresh and batch methods. The refresh methods return an updated
 * list with a changed flag, and the two set methods step or pick a value and write its raw bytes.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor

/**
 * Holds no typed state: every method casts the fields to its own expected type, so a field holding
 * another type throws ClassCastException at the cast.
 */
class CameraPropertyController : Supplier<Any?> {
    /**
     * Cast to OpenIdServiceProxy in fetchOuid, to CameraController2 in getSessionState, to a
     * Supplier of Executor in get, and to the FunctionDispatcher logger in all property methods.
     */
    var executorProvider: Any? = null
    /**
     * Holds the package name string in fetchOuid (filled from the context when empty), a
     * CameraSessionGateway in runSync and the query methods, a Supplier of
     * TransportBackendRegistry in get, and the DeviceServiceHelper bulk reader in the sync and
     * refresh methods.
     */
    var repositoryProvider: Any? = null
    /**
     * Holds the cached signature hash in fetchOuid, which getSessionState also puts in the
     * snapshot's first slot, a Supplier of TransportRequest in get, and a CameraSessionGateway in
     * syncAllProperties.
     */
    var cacheProvider: Any? = null
    /**
     * Holds a CameraProtocol in getSessionState, a Supplier of DatabaseHelper in get, and the
     * advertised code set written by syncAllProperties and read by refreshPropertyValues.
     */
    var ioDispatcherProvider: Any? = null
    /**
     * Holds a CameraType in getSessionState, a Supplier of DatabaseHelper in get, and the queue of
     * pending codes that syncAllProperties writes and fetchPropertyBatch shrinks.
     */
    var uiDispatcherProvider: Any? = null

    companion object {
        /**
         * Because the new descriptor is appended last and distinctBy keeps the first occurrence,
         * an existing entry with the same code wins and the new one is dropped.
         */
        @JvmStatic
        fun mergeDescriptors(
            descriptors: List<DevicePropDesc>,
            descriptor: DevicePropDesc
        ): List<DevicePropDesc> {
            // Descriptors follow the order of tagNames. Unknown codes sort to the end, and
            // because sortedBy is stable they keep their relative order.
            val knownOrder = NikonTagValueFormatter.tagNames.map { it.first.value }
            return (descriptors + descriptor)
                .distinctBy { it.code }
                .sortedBy { item ->
                    knownOrder.indexOf(item.code).takeIf { it >= 0 } ?: Int.MAX_VALUE
                }
        }

        /**
         * Uses the same ordering as mergeDescriptors; for duplicate codes the earliest entry in
         * the input survives, so callers put updated entries ahead of additions.
         */
        @JvmStatic
        fun dedupeDescriptors(descriptors: List<DevicePropDesc>): List<DevicePropDesc> {
            val knownOrder = NikonTagValueFormatter.tagNames.map { it.first.value }
            return descriptors.distinctBy { it.code }.sortedBy { item ->
                knownOrder.indexOf(item.code).takeIf { it >= 0 } ?: Int.MAX_VALUE
            }
        }

        /**
         * Formats the current value from the descriptor's raw bytes and data type, then overlays
         * category, description, settable flag, control kind, choices and range taken from desc.
         */
        @JvmStatic
        fun buildDescriptor(
            desc: PropDesc,
            propertyCode: UInt,
            name: String,
            category: PropertyCategory
        ): DevicePropDesc {
            val current = desc.currentValue
            return NikonTagValueFormatter.formatTag(propertyCode.toInt(), name, current.raw, DataTypes(current.dataType)).copy(
                category = category,
                description = desc.describe(),
                settable = desc.isSettable,
                control = ValueRanges.controlKind(desc),
                choices = ValueRanges.choicesOf(desc, propertyCode.toInt(), name),
                range = ValueRanges.rangeOf(desc)
            )
        }
    }

    /**
     * Resolves the package name and its signature hash once, caches both in fields, then asks the
     * remote service for the identifier through a raw Binder transaction.
     */
    @Throws(RemoteException::class)
    fun fetchOuid(context: Context): String {
        // A null or empty field is filled from the context; a value set earlier is used as is.
        if (TextUtils.isEmpty(repositoryProvider as String?)) {
            repositoryProvider = context.packageName
        }

        // The hash is computed only when none is cached; if it ends up null (package not found, no
        // signatures, or no digest) it is tried again on the next call.
        if (TextUtils.isEmpty(cacheProvider as String?)) {
            val packageName = repositoryProvider as String
            var signatureHash: String? = null
            val signatures: Array<Signature>? = try {
                context.packageManager.getPackageInfo(packageName, 64).signatures
            } catch (exception: PackageManager.NameNotFoundException) {
                exception.printStackTrace()
                null
            }
            if (signatures != null && signatures.isNotEmpty()) {
                // Only the first signature is hashed.
                val bytes = signatures[0].toByteArray()
                try {
                    val messageDigest: MessageDigest? = MessageDigest.getInstance("SHA1")
                    if (messageDigest != null) {
                        val digest = messageDigest.digest(bytes)
                        val builder = StringBuilder()
                        for (byte in digest) {
                            // Each byte becomes exactly two lowercase hex digits: setting bit 8
                            // forces a three-digit string whose first character is dropped, e.g.
                            // byte 0x0A gives 0x10A, "10a", "0a". A 20-byte SHA-1 digest yields 40
                            // characters.
                            builder.append(Integer.toHexString(byte.toInt() and 0xFF or 0x100).substring(1, 3))
                        }
                        signatureHash = builder.toString()
                    }
                } catch (exception: NoSuchAlgorithmException) {
                    exception.printStackTrace()
                }
            }
            cacheProvider = signatureHash
        }

        val service = executorProvider as OpenIdServiceProxy
        val packageName = repositoryProvider as String?
        val signatureHash = cacheProvider as String?
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        val id: String?
        try {
            // The write order of token, package, hash and requested kind must match what the
            // remote interface reads.
            data.writeInterfaceToken("com.heytap.openid.IOpenID")
            data.writeString(packageName)
            data.writeString(signatureHash)
            data.writeString("OUID")
            // Flags 0 makes this a blocking two-way call; a RemoteException propagates to the
            // caller as declared.
            service.remote.transact(1, data, reply, 0)
            // Rethrows any exception the remote side wrote into the reply, before the string is
            // read.
            reply.readException()
            id = reply.readString()
        } finally {
            reply.recycle()
            data.recycle()
        }
        // A null or empty reply becomes "", so the method never returns null.
        return if (TextUtils.isEmpty(id)) "" else id!!
    }

    /**
     * Calls synchronize inside the gateway's runExclusive block, with the gateway taken from
     * repositoryProvider.
     */
    suspend fun runSync() {
        val gateway = repositoryProvider as CameraSessionGateway
        gateway.runExclusive {
            gateway.synchronize()
        }
    }

    /**
     * A snapshot without device info yields an empty set; duplicate operation codes collapse.
     */
    fun getSupportedCodes(): Set<UShort> {
        val deviceInfo = getSessionState().deviceInfo
        val operations = deviceInfo?.operationsSupported
        return (operations ?: emptyList<DataTypes>()).map { (it as DataTypes).value.toUShort() }.toSet()
    }

    /**
     * True only when the protocol field equals PtpIp, as computed in getSessionState; a null
     * protocol gives false.
     */
    fun isCameraReady(): Boolean {
        return getSessionState().isPtpIpSession
    }

    /**
     * Both query methods go through runExclusive on the same gateway; this one calls
     * queryProperty, while queryPropertyCoroutine calls readProperty.
     */
    suspend fun queryProperty(code: Int): Any? {
        val gateway = repositoryProvider as CameraSessionGateway
        return gateway.runExclusive {
            gateway.queryProperty(code)
        }
    }

    suspend fun queryPropertyCoroutine(code: Int): Any? {
        val gateway = repositoryProvider as CameraSessionGateway
        return gateway.runExclusive {
            gateway.readProperty(code)
        }
    }

    /**
     * Builds a new snapshot on every call from the controller's current fields, reducing the
     * protocol to a PtpIp boolean.
     */
    fun getSessionState(): CameraSessionSnapshot {
        val cameraController = executorProvider as CameraController2
        return CameraSessionSnapshot(
            cacheProvider as String?,
            cameraController.deviceInfo,
            cameraController.presetList,
            cameraController.captureState.recording,
            cameraController.liveViewActive,
            cameraController.ready,
            cameraController.eventLog,
            cameraController.cardStorages,
            (ioDispatcherProvider as CameraProtocol?) == CameraProtocol.PtpIp,
            uiDispatcherProvider as CameraType?
        )
    }

    /**
     * Calls get on each field's Supplier in field order and passes the results to a new
     * CompositeProvider; the two DatabaseHelpers come from different suppliers.
     */
    override fun get(): Any? {
        val executor = (executorProvider as Supplier<*>).get() as Executor
        val backendRegistry = (repositoryProvider as Supplier<*>).get() as TransportBackendRegistry
        val request = (cacheProvider as Supplier<*>).get() as TransportRequest
        val database = (ioDispatcherProvider as Supplier<*>).get() as DatabaseHelper
        val guardDatabase = (uiDispatcherProvider as Supplier<*>).get() as DatabaseHelper
        return CompositeProvider(executor, backendRegistry, request, database, guardDatabase)
    }

    /**
     * Drains the queue left by syncAllProperties one slice at a time and merges the results. E.g.
     * 25 queued codes with batchSize 10: the first call handles 10 and leaves 15 with hasMore
     * true, and the third handles 5 and returns hasMore false.
     */
    suspend fun fetchPropertyBatch(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
        descriptors: List<DevicePropDesc>,
        batchSize: Int
    ): ListResult {
        val logger = executorProvider as FunctionDispatcher
        // Throws IllegalArgumentException before the queue is touched.
        require(batchSize > 0) { "Property fallback batch size must be positive" }
        @Suppress("UNCHECKED_CAST")
        val pending = uiDispatcherProvider as List<UInt>
        // An empty queue returns the input unchanged, with hasMore false and a count of 0.
        if (pending.isEmpty()) {
            return ListResult(descriptors, false, 0)
        }

        val batch = pending.take(batchSize)
        // The queue is shortened before loading, so a code that fails in this batch is not retried
        // by later batches.
        uiDispatcherProvider = pending.drop(batch.size)
        val loaded = ArrayList<DevicePropDesc>()
        for (propertyCode in batch) {
            val info = CameraPropertyTable.lookupProperty(propertyCode.toInt())
            val desc = fetchPropertyDescriptor(session, deviceInfo, propertyCode, info.title)
            val descriptor: DevicePropDesc? = if (desc != null) {
                buildDescriptor(desc, propertyCode, info.title, info.category)
            } else {
                // No descriptor available: fall back to the raw current value
                val result = runCatching {
                    val bytes = session.executeForData(0x1015.toShort(), listOf(Coordinate(propertyCode)))
                    NikonTagValueFormatter.formatTag(propertyCode.toInt(), info.title, bytes, null).copy(category = info.category)
                }
                // A failed read is logged and the code is dropped; it does not count toward the
                // loaded size.
                result.exceptionOrNull()?.let { logger.invoke("Property ${info.title} skipped: ${it.message}") }
                result.getOrNull()
            }
            if (descriptor != null) loaded.add(descriptor)
        }

        // Loaded entries replace same-code entries in place, new codes are appended, and the whole
        // list is then deduped and reordered by the known tag order.
        val loadedByCode = loaded.associateBy { it.code }
        val updatedDescriptors = descriptors.map { item -> loadedByCode[item.code] ?: item }
        val additionalDescriptors = loaded.filter { item -> descriptors.none { it.code == item.code } }
        val cached = dedupeDescriptors(updatedDescriptors + additionalDescriptors)
        @Suppress("UNCHECKED_CAST")
        val remaining = uiDispatcherProvider as List<UInt>
        logger.invoke("Legacy property fallback batch loaded ${loaded.size}/${batch.size}; cached=${cached.size} remaining=${remaining.size}")

        return ListResult(cached, remaining.isNotEmpty(), loaded.size)
    }

    /**
     * Clears the queue, records the advertised set, tries a bulk descriptor read, and otherwise
     * falls back to per-tag reads plus queuing of unknown advertised codes.
     */
    suspend fun syncAllProperties(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo
    ): List<DevicePropDesc> {
        val bulkReader = repositoryProvider as DeviceServiceHelper
        val logger = executorProvider as FunctionDispatcher
        // Cleared first, so a bulk success leaves nothing for fetchPropertyBatch.
        uiDispatcherProvider = emptyList<UInt>()

        val gateway = cacheProvider as CameraSessionGateway
        @Suppress("UNCHECKED_CAST")
        val advertised: Set<UInt> = (gateway.listPropertyCodes(session, deviceInfo).codes as List<UInt>).toSet()
        // Kept for refreshPropertyValues, which reads it back as a Set<UInt>.
        ioDispatcherProvider = advertised

        val knownAdvertised = NikonTagValueFormatter.tagNames.filter { advertised.contains(it.first.value.toUInt()) }

        // The bulk path runs only when the device info passes hasRequiredFlags and at least one
        // code is advertised.
        if (DeviceServiceHelper.hasRequiredFlags(deviceInfo) && advertised.isNotEmpty()) {
            val bulkResult = runCatching {
                val descs = bulkReader.getDevicePropDescs(session, advertised.toList(), 1) as List<PropDesc>
                val built = descs.map { desc ->
                    val info = CameraPropertyTable.lookupProperty(desc.propertyCode)
                    buildDescriptor(desc, desc.propertyCode.toUInt(), info.title, info.category)
                }
                // Only logs the details of these two codes; built is not changed.
                val autoIsoDescriptors = built.filter { it.code == 53332 || it.code == 53421 }
                for (descriptor in autoIsoDescriptors) {
                    logger.invoke(
                        "Auto ISO property ${CommandFormatter.formatCode(descriptor.code)}: value=${descriptor.value}" +
                            " settable=${descriptor.settable} choices=${descriptor.choices.size} control=${descriptor.control}"
                    )
                }
                // Adds status-probe tags from videoModeTagSet that were neither advertised nor
                // built, read by value only.
                val missing = syncMissingProperties(session, advertised, built.map { it.code.toUInt() }.toSet())
                dedupeDescriptors(built + missing)
            }
            // onSuccess is inline, so this return leaves syncAllProperties; on failure, control
            // continues to the fallback below.
            bulkResult.onSuccess { descriptors ->
                val mapped = descriptors.count { it.category != PropertyCategory.RawDebug }
                logger.invoke("Bulk full-menu property sync completed (${descriptors.size}); iOS mapper coverage=$mapped raw=${descriptors.size - mapped}")
                return descriptors
            }
            bulkResult.exceptionOrNull()?.let {
                logger.invoke("Bulk property sync failed; falling back per property: ${it.message}")
            }
        }

        val basic = syncBasicProperties(session, deviceInfo, advertised)
        val knownCodes = NikonTagValueFormatter.tagNames.map { it.first.value.toUInt() }.toSet()
        // Codes outside the known list are loaded later in batches
        val queued = advertised.asSequence().filterNot { knownCodes.contains(it) }.sorted().toList()
        uiDispatcherProvider = queued
        if (queued.isNotEmpty()) {
            logger.invoke("Legacy property fallback queued ${queued.size} non-priority descriptors for progressive loading")
        }
        // Only known-tag results are returned now; the queued codes arrive later through
        // fetchPropertyBatch.
        return basic
    }

    /**
     * Each kept tag gets a descriptor fetch only if advertised, and a raw value read in every
     * case. Without a descriptor the entry is not settable and has no control or range and empty
     * choices.
     */
    suspend fun syncBasicProperties(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
        advertised: Set<UInt>
    ): List<DevicePropDesc> {
        val logger = executorProvider as FunctionDispatcher
        val result: MutableList<DevicePropDesc> = ArrayList()
        // Iterating tagNames keeps the result in the known order. A status-probe code is
        // read even when the camera does not advertise it.
        for (tag in NikonTagValueFormatter.tagNames) {
            val propertyCode = tag.first.value.toUInt()
            val name = tag.second
            val isAdvertised = advertised.contains(propertyCode)
            val isStatusProbe = NikonTagValueFormatter.videoModeTagSet.contains(tag.first)
            if (!isAdvertised && !isStatusProbe) continue
            if (!isAdvertised) {
                logger.invoke("Property $name not advertised; probing Nikon status value")
            }
            // Probe-only tags skip the descriptor request entirely.
            val desc = if (isAdvertised) fetchPropertyDescriptor(session, deviceInfo, propertyCode, name) else null
            val entry = runCatching {
                val bytes = session.executeForData(0x1015.toShort(), listOf(Coordinate(propertyCode)))
                // A null data type is passed when there is no descriptor, leaving the decoding to
                // formatTag.
                NikonTagValueFormatter.formatTag(propertyCode.toInt(), name, bytes, desc?.let { DataTypes(it.dataType) }).copy(
                    description = desc?.describe(),
                    settable = desc != null && desc.isSettable,
                    control = desc?.let { ValueRanges.controlKind(it) },
                    choices = desc?.let { ValueRanges.choicesOf(it, propertyCode.toInt(), name) } ?: emptyList(),
                    range = desc?.let { ValueRanges.rangeOf(it) }
                )
            }
            entry.onSuccess { descriptor ->
                result.add(descriptor)
                logger.invoke("Property ${descriptor.name}: ${descriptor.value}")
            }
            // A failed value read drops only that tag, and the loop continues with the next.
            entry.exceptionOrNull()?.let { logger.invoke("Property $name skipped: ${it.message}") }
        }
        logger.invoke("Basic property sync completed (${result.size})")
        return result
    }

    /**
     * Results follow tagNames order, keep whatever category formatTag gives, and carry no
     * descriptor metadata.
     */
    suspend fun syncMissingProperties(
        session: NikonPtpSession,
        advertised: Set<UInt>,
        loaded: Set<UInt>
    ): List<DevicePropDesc> {
        val result: MutableList<DevicePropDesc> = ArrayList()
        for (tag in NikonTagValueFormatter.tagNames) {
            val propertyCode = tag.first.value.toUInt()
            val name = tag.second
            if (advertised.contains(propertyCode) || loaded.contains(propertyCode)) continue
            // Tags outside the status-probe set are never read here.
            if (!NikonTagValueFormatter.videoModeTagSet.contains(tag.first)) continue
            val entry = runCatching {
                val bytes = session.executeForData(0x1015.toShort(), listOf(Coordinate(propertyCode)))
                NikonTagValueFormatter.formatTag(propertyCode.toInt(), name, bytes, null)
            }
            entry.onSuccess { result.add(it) }
            entry.exceptionOrNull()?.let {
                val logger = executorProvider as FunctionDispatcher
                logger.invoke("Property $name skipped: ${it.message}")
            }
        }
        return result
    }

    /**
     * Returns null without contacting the camera when the describe operation for the code is not
     * in operationsSupported, and also returns null, after logging, when the request throws.
     */
    suspend fun fetchPropertyDescriptor(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
        code: UInt,
        name: String
    ): PropDesc? {
        val logger = executorProvider as FunctionDispatcher
        // Codes above 16 bits are described by a different operation
        val operation: UShort = if (code > 0xFFFFu) 0x943A.toUShort() else 0x1014.toUShort()
        if (!deviceInfo.operationsSupported.contains(DataTypes(operation.toShort()))) return null

        val result = runCatching { session.getDevicePropDesc(code.toInt()) as PropDesc }
        result.onSuccess { desc ->
            logger.invoke("PropertyDesc $name: ${desc.describe()} control=${ValueRanges.controlKind(desc)}")
        }
        result.exceptionOrNull()?.let { logger.invoke("PropertyDesc $name skipped: ${it.message}") }
        return result.getOrNull()
    }

    /**
     * Updates the values of an already synced list; an empty list triggers a full sync that
     * reports changed whenever anything was found.
     */
    suspend fun refreshPropertyValues(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
        descriptors: List<DevicePropDesc>
    ): PropertyRefreshResult {
        val logger = executorProvider as FunctionDispatcher
        val bulkReader = repositoryProvider as DeviceServiceHelper
        if (descriptors.isEmpty()) {
            val all = syncAllProperties(session, deviceInfo)
            return PropertyRefreshResult(all, all.isNotEmpty())
        }

        @Suppress("UNCHECKED_CAST")
        var advertised = ioDispatcherProvider as Set<UInt>
        // When the stored set is empty, it is rebuilt from the device's devicePropertiesSupported
        // list.
        if (advertised.isEmpty()) {
            advertised = deviceInfo.devicePropertiesSupported.map { (it as DataTypes).value.toUShort().toUInt() }.toSet()
        }
        // Only codes still advertised are requested in bulk; the rest keep their old values on the
        // bulk path.
        val requested = descriptors.map { it.code }.filter { advertised.contains(it.toUInt()) }

        if (DeviceServiceHelper.hasRequiredFlags(deviceInfo) && requested.isNotEmpty()) {
            val bulkResult = runCatching {
                // Only value and raw are replaced, while choices, range and other metadata stay;
                // descriptors missing from the reply are kept as they are.
                val values = (bulkReader.getDevicePropValues(session, ArrayList(requested.map { it.toUInt() }), 1) as List<NikonPropertyValueEntry>).associateBy { it.propertyCode }
                descriptors.map { descriptor ->
                    val propertyValue = values[descriptor.code]
                    if (propertyValue != null) {
                        val current = propertyValue.value
                        val bytes = current.raw
                        descriptor.copy(
                            value = NikonTagValueFormatter.formatTag(descriptor.code, descriptor.name, bytes, DataTypes(current.dataType)).value,
                            raw = bytes
                        )
                    } else {
                        descriptor
                    }
                }
            }
            bulkResult.onSuccess { updated ->
                val changed = updated.any { item ->
                    val previous = descriptors.firstOrNull { it.code == item.code }
                    // Compares bytes by content, not reference; an entry with no previous match
                    // counts as changed.
                    previous?.raw?.contentEquals(item.raw) != true
                }
                if (changed) {
                    logger.invoke("Bulk property value refresh applied")
                }
                // Leaves the function from inside the inline onSuccess.
                return PropertyRefreshResult(updated, changed)
            }
            bulkResult.exceptionOrNull()?.let {
                logger.invoke("Bulk property value refresh failed; falling back per property: ${it.message}")
            }
        }

        // The fallback rereads every known tag, not only the requested codes, and reread entries
        // replace whole descriptors including metadata.
        val basic = syncBasicProperties(session, deviceInfo, advertised)
        val basicByCode = basic.associateBy { it.code }
        val updatedDescriptors = descriptors.map { item -> basicByCode[item.code] ?: item }
        val additionalDescriptors = basic.filter { item -> descriptors.none { it.code == item.code } }
        val merged = dedupeDescriptors(updatedDescriptors + additionalDescriptors)
        // A reread tag absent from descriptors counts as changed, so newly found tags report true.
        val changed = basic.any { item ->
            val previous = descriptors.firstOrNull { it.code == item.code }
            previous?.raw?.contentEquals(item.raw) != true
        }
        return PropertyRefreshResult(merged, changed)
    }

    /**
     * Reads code 53670 by value and inserts, replaces or keeps it; any failure is logged and the
     * input is returned with changed false.
     */
    suspend fun refreshPhotoVideoMode(
        session: NikonPtpSession,
        descriptors: List<DevicePropDesc>
    ): PropertyRefreshResult {
        val name = "Photo/Video Mode"
        val result = runCatching {
            val bytes = session.executeForData(0x1015.toShort(), listOf(Coordinate(53670u)))
            val mode = NikonTagValueFormatter.formatTag(53670, name, bytes, null)
            val existing = descriptors.firstOrNull { it.code == 53670 }
            // False when there is no existing entry, so the first read always reports changed.
            val unchanged = existing?.raw?.contentEquals(mode.raw) == true
            val updated: List<DevicePropDesc> = if (existing == null) {
                mergeDescriptors(descriptors, mode)
            } else if (!unchanged) {
                // The replacement is the bare formatted entry, so metadata from an earlier
                // descriptor fetch is not carried over.
                descriptors.map { item -> if (item.code == 53670) mode else item }
            } else {
                descriptors
            }
            if (!unchanged) {
                val logger = executorProvider as FunctionDispatcher
                logger.invoke("Property $name: ${mode.value}")
            }
            PropertyRefreshResult(updated, !unchanged)
        }
        result.exceptionOrNull()?.let {
            val logger = executorProvider as FunctionDispatcher
            logger.invoke("Photo/Video Mode refresh skipped: ${it.message}")
        }
        return result.getOrElse { PropertyRefreshResult(descriptors, false) }
    }

    /**
     * Rereads one code already in the list; a code not in the list returns the input with false. A
     * descriptor fetch is preferred; otherwise only value and raw are reread and the old metadata
     * is kept.
     */
    suspend fun refreshProperty(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
        descriptors: List<DevicePropDesc>,
        code: UInt
    ): PropertyRefreshResult {
        val logger = executorProvider as FunctionDispatcher
        val existing = descriptors.firstOrNull { it.code.toUInt() == code }
            ?: return PropertyRefreshResult(descriptors, false)
        val desc = fetchPropertyDescriptor(session, deviceInfo, code, existing.name)
        val refreshed: DevicePropDesc
        if (desc != null) {
            refreshed = buildDescriptor(desc, code, existing.name, existing.category)
        } else {
            val result = runCatching {
                val bytes = session.executeForData(0x1015.toShort(), listOf(Coordinate(code)))
                val decoded = NikonTagValueFormatter.formatTag(code.toInt(), existing.name, bytes, existing.dataType)
                existing.copy(value = decoded.value, raw = decoded.raw)
            }
            result.exceptionOrNull()?.let {
                logger.invoke("Property ${existing.name} refresh skipped: ${it.message}")
            }
            // The return inside the elvis exits with the input unchanged when the read failed.
            refreshed = result.getOrNull() ?: return PropertyRefreshResult(descriptors, false)
        }
        // Changed means the raw bytes, choices, range or settable flag differ; description and
        // control are not compared.
        val changed = !(existing.raw.contentEquals(refreshed.raw) &&
            existing.choices == refreshed.choices &&
            existing.range == refreshed.range &&
            existing.settable == refreshed.settable)
        val updated = if (changed) {
            descriptors.map { item -> if (item.code.toUInt() == code) refreshed else item }
        } else {
            descriptors
        }
        if (changed) {
            logger.invoke("Property ${refreshed.name}: ${refreshed.value}")
        }
        return PropertyRefreshResult(updated, changed)
    }

    /**
     * Checks run in order (synced, writableEnum, write route), each throwing IllegalStateException
     * through error, and an unmatched value throws CameraException instead.
     */
    suspend fun setEnumProperty(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo?,
        descriptors: List<DevicePropDesc>,
        code: UInt,
        requestedValue: String
    ) {
        val logger = executorProvider as FunctionDispatcher
        val descriptor = descriptors.firstOrNull { it.code.toUInt() == code }
            ?: error("Property ${CommandFormatter.formatCode(code.toInt())} has not been synced")
        val name = descriptor.name
        if (!descriptor.writableEnum) {
            error("$name is not a writable enum property")
        }
        if (deviceInfo == null || !ValueRanges.hasWriteRoute(deviceInfo, code.toInt())) {
            error("The camera does not advertise a write route for ${CommandFormatter.formatCode(code.toInt())}")
        }
        val trimmed = requestedValue.trim()
        val trimmedWithoutIso = trimmed.removePrefix("ISO ").trim()
        // Matches case-insensitively, with and without an "ISO " prefix, e.g. "800" matches the
        // choice "ISO 800" through the second clause.
        val choice = descriptor.choices.firstOrNull { item ->
            item.text.equals(trimmed, ignoreCase = true) ||
                item.text.removePrefix("ISO ").trim().equals(trimmedWithoutIso, ignoreCase = true)
        } ?: throw CameraException("$name does not advertise value $requestedValue")
        val label = choice.text
        val bytes = choice.raw
        // Skips the write when the chosen bytes already equal the current raw value.
        if (bytes.contentEquals(descriptor.raw)) {
            logger.invoke("$name already set to $label")
            return
        }
        logger.invoke("Setting $name to $label")
        // The response code does not stop the method; only the log suffix reflects it.
        val response = session.setDevicePropValue(descriptor.code, bytes)
        logger.invoke("${descriptor.name} set accepted${responseSuffix(response)}")
    }

    /** Nothing for OK; otherwise the response's name, e.g. " (DeviceBusy)". */
    private fun responseSuffix(response: CameraResponse): String =
        if (response.code.toInt() and 0xFFFF == 0x2001) "" else " (${CameraResponse.toResponseName(response.code)})"

    /**
     * Steps the value by one range step, up for direction >= 0 and down for a negative direction,
     * clamps it to min..max and writes it.
     */
    @JvmName("setRangeProperty")
    suspend fun setRangeProperty(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo?,
        descriptors: List<DevicePropDesc>,
        code: UInt,
        direction: Int
    ) {
        val logger = executorProvider as FunctionDispatcher
        val descriptor = descriptors.firstOrNull { it.code.toUInt() == code }
            ?: error("Property ${CommandFormatter.formatCode(code.toInt())} has not been synced")
        val propertyCode = descriptor.code
        val name = descriptor.name
        // A missing range and a false writableRange both throw with the same message.
        val range = descriptor.range ?: error("$name is not a writable range property")
        if (!descriptor.writableRange) {
            error("$name is not a writable range property")
        }
        if (deviceInfo == null || !ValueRanges.hasWriteRoute(deviceInfo, code.toInt())) {
            error("The camera does not advertise a write route for ${CommandFormatter.formatCode(code.toInt())}")
        }
        val raw = descriptor.raw
        val signed = range.signed
        // Little-endian decode, sign-extended when the range is signed
        val current: Long? = if (raw.isEmpty() || raw.size > 8) {
            null
        } else {
            var decoded = 0L
            for (index in raw.indices) {
                decoded = decoded or ((raw[index].toLong() and 0xFFL) shl (index * 8))
            }
            if (!signed) {
                decoded
            } else {
                val bits = raw.size * 8
                when {
                    bits == 64 -> decoded
                    (decoded and (1L shl (bits - 1))) != 0L -> decoded - (1L shl bits)
                    else -> decoded
                }
            }
        }
        if (current == null) {
            error("$name current value is not numeric")
        }
        val step = range.step
        // E.g. current -2, step 1, direction -1 gives -3, which coerceIn keeps within -5..5; a
        // step past max clamps back to current.
        val stepped = current + if (direction < 0) -step else step
        val target = stepped.coerceIn(range.min, range.max)
        // Reached at a bound or with a zero step; the message says maximum for direction >= 0.
        if (target == current) {
            logger.invoke("$name already at ${if (direction >= 0) "maximum" else "minimum"}")
            return
        }
        // Encodes to byteSize bytes whatever the raw size was; shr is arithmetic, so -3 in one
        // byte becomes 0xFD.
        val size = range.byteSize
        val bytes = ByteArray(size)
        for (index in 0 until size) {
            bytes[index] = (target shr (index * 8) and 0xFFL).toByte()
        }
        // Formats the new bytes with the descriptor's existing data type for the log line.
        logger.invoke("Setting $name to ${NikonTagValueFormatter.formatTag(propertyCode, name, bytes, descriptor.dataType).value}")
        val response = session.setDevicePropValue(propertyCode, bytes)
        logger.invoke("${descriptor.name} set accepted${responseSuffix(response)}")
    }
}
