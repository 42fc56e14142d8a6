/*
 * Keeps an in-memory index of the objects stored on a camera over a PTP session and serves
 * filtered, paged gallery views from it. refreshIndex is the entry point: it builds the full
 * object list with loadIndexObjects, removes folder handles found by loadFormatHandles, then
 * passes the result through queryObjects and slices out one page. The per-handle and per-format
 * lookups (getObjectInfo, readFormatHandles, readProtection, readRating) store their answers in
 * maps that later projections reuse. deleteObjects, setProtection and setRating write to the
 * camera, then patch or drop those caches so the next page shows the change; clearCaches runs
 * before every full rebuild.
 */
package unnamed

import java.time.Duration
import java.time.LocalDateTime
import kotlin.math.abs

/**
 * Caches the in-camera gallery index of a PTP session: indexed objects, object info, per-format
 * handle membership, protection and rating per handle.
 */
internal class GalleryIndex(
    private val log: FunctionDispatcher,
) {
    /**
     * Visible index from the last rebuild, with folders already removed. Null means no index
     * exists yet, so refreshIndex must rebuild. updateCachedFlags patches the status bits of its
     * entries: 0x0002 marks protected and 0x0001 marks rated.
     */
    private var cachedObjects: ArrayList<PtpEvent>? = null
    /**
     * The query that produced secondaryObjects, always stored with refreshIndex false.
     * refreshIndex compares the next query against it to decide whether queryObjects must run
     * again.
     */
    private var lastQuery: ObjectQuery? = null
    @JvmField
    val infoByHandle = LinkedHashMap<Coordinate, PtpObjectInfo>()
    /**
     * Handle sets keyed by storage and format code; the key with format 0x3001 holds folder
     * handles. Empty sets are cached as well, so a lookup that failed is not retried until
     * clearCaches runs.
     */
    private val handlesByFormat = mutableMapOf<IndexPair<Coordinate, DataTypes>, Set<Coordinate>>()
    /**
     * Result of the last queryObjects projection. The mutating methods set it to null so the next
     * refreshIndex recomputes it.
     */
    private var secondaryObjects: List<PtpEvent>? = null
    /**
     * Protection answers from readProtection and updateProtectedState. Only known values are
     * stored, never null.
     */
    private val protectedByHandle = mutableMapOf<Coordinate, Boolean>()
    /**
     * Raw rating values from readRating and setRating, before mapping to stars.
     */
    private val ratingByHandle = mutableMapOf<Coordinate, DataTypes>()

    suspend fun loadIndexObjects(
        session: NikonPtpSession,
        storageIds: List<Coordinate>,
        operationsSupported: Set<DataTypes>,
    ): List<PtpEvent> {
        // loadBulkIndex is called only when operation 0x9434 appears among the camera's advertised
        // operations.
        val bulkMetadata = operationsSupported.contains(DataTypes(0x9434.toShort()))
        val entries = ArrayList<PtpEvent>()
        for (storage in storageIds) {
            val storageId = storage.value
            // A storage ID without a partition part is also tried as partition 1.
            val lookupId = if (storageId != 0 && (storageId and 0xFFFF) == 0) storageId or 1 else storageId
            var found: List<PtpEvent>? = null
            // Tries the derived ID first, then the original ID; distinct collapses them into one
            // try when they are equal. For example, storage 0x00010000 tries 0x00010001 first. The
            // first candidate that yields a non-null list wins, and later candidates are never
            // queried.
            for (candidate in listOf(Coordinate(lookupId), storage).distinct()) {
                val handles = loadStandardIndex(session, candidate.value)
                var records = if (bulkMetadata) loadBulkIndex(session, candidate.value) else null
                // When handle listing returns anything, it decides membership and order. Bulk
                // records only enrich handles they match: records for unlisted handles are
                // dropped, and listed handles without a record keep null metadata and
                // fromBulkMetadata false.
                if (handles.isNotEmpty()) {
                    val recordsByHandle = (records ?: emptyList()).associateBy { Coordinate(it.handle) }
                    records = handles.map { entry ->
                        val record = recordsByHandle[Coordinate(entry.handle)]
                        entry.copy(
                            metadata = record?.metadata,
                            fromBulkMetadata = record != null && record.fromBulkMetadata,
                            format = record?.format,
                        )
                    }
                } else if (records.isNullOrEmpty()) {
                    // An empty bulk result counts as a failure, so the next candidate ID is tried.
                    records = null
                }
                if (records != null) {
                    found = records
                    break
                }
            }
            // A storage whose candidates all failed adds nothing, and no error is raised.
            entries.addAll(found ?: emptyList())
        }

        val byHandle = LinkedHashMap<Coordinate, PtpEvent>()
        for (entry in entries) {
            // putIfAbsent keeps the first entry per handle. When two storages list the same
            // handle, the storage that comes earlier in storageIds wins.
            byHandle.putIfAbsent(Coordinate(entry.handle), entry)
        }
        val uniqueEntries = byHandle.values.toList()

        // RAW and rendered files of one shot share the low 28 bits of their handle.
        val pairGroups = LinkedHashMap<Coordinate, MutableList<Candidate>>()
        for (entry in uniqueEntries) {
            val metadata = entry.metadata
            // Only entries that came from the first loadBulkIndex request with version-200
            // records, and whose format CodeSets can resolve, take part in pairing.
            if (metadata == null || !entry.fromBulkMetadata || metadata.version != 200) continue
            val format = CodeSets.formatOf(metadata) ?: continue
            // For example, handles 0x10000005 and 0x20000005 both fall into group 0x00000005.
            pairGroups.getOrPut(Coordinate(entry.handle and 0x0FFFFFFF)) { ArrayList() }
                .add(Candidate(entry, format.value, !CodeSets.renderedFormats.contains(format)))
        }
        val companions = LinkedHashMap<Coordinate, Candidate>()
        for (candidates in pairGroups.values) {
            val rendered = candidates.filter { !it.isRaw }
            val raw = candidates.filter { it.isRaw }
            // Pairs only groups holding exactly one rendered and one RAW entry. Groups with two
            // rendered files, or with only one side present, get no companion.
            if (rendered.size == 1 && raw.size == 1) {
                // The metadata name is parsed as a capture timestamp; a name that does not parse
                // gives null and does not block the pair.
                val renderedTime = rendered.single().item.metadata?.name?.let { date ->
                    runCatching { LocalDateTime.parse(date, CodeSets.captureDateFormatter) }.getOrNull()
                }
                val rawTime = raw.single().item.metadata?.name?.let { date ->
                    runCatching { LocalDateTime.parse(date, CodeSets.captureDateFormatter) }.getOrNull()
                }
                // Rejects the pair only when both times parse and differ by more than one second.
                // For example, 10:00:00 against 10:00:01 is kept, while 10:00:00 against 10:00:02
                // is dropped.
                if (renderedTime != null && rawTime != null &&
                    abs(Duration.between(renderedTime, rawTime).seconds) > 1L
                ) {
                    continue
                }
                // Stores the link in both directions so either handle finds its partner; that is
                // why the log below halves the map size.
                companions[Coordinate(rendered.single().item.handle)] = raw.single()
                companions[Coordinate(raw.single().item.handle)] = rendered.single()
            }
        }
        if (companions.isNotEmpty()) {
            log("Gallery RAW/rendered companion index ready pairs=${companions.size / 2}")
        }

        val annotated = uniqueEntries.map { entry ->
            var format = entry.metadata?.let { CodeSets.formatOf(it) }
            val companion = companions[Coordinate(entry.handle)]
            // Entries with a companion take their format from metadata through CodeSets.formatOf.
            // All other entries keep the format copied from their bulk record in the merge above.
            if (companion == null) format = entry.format
            entry.copy(
                format = format,
                companionHandle = companion?.let { Coordinate(it.item.handle) },
                companionStorageId = companion?.let { Coordinate(it.item.storageId) },
                companionFormat = companion?.let { DataTypes(it.format) },
            )
        }
        // Sorts by metadata name (the capture date text) in descending order, which makes newest
        // first the default. Null names sort last because compareByDescending treats null as the
        // smallest value.
        val sorted = annotated.sortedWith(compareByDescending<PtpEvent> { it.metadata?.name })
        val membership = if (sorted.isEmpty()) "empty" else "GetObjectHandles/fallback"
        val metadataSource = if (sorted.any { it.metadata != null }) "GetObjectsMetaData" else "none"
        log("Gallery index ready membership=$membership metadata=$metadataSource objects=${sorted.size}")
        return sorted
    }

    suspend fun deleteObjects(
        session: NikonPtpSession,
        handles: ArrayList<Coordinate>,
    ): DeleteResult {
        // Drops handle 0 and duplicates before any request. The filtered list is reported back as
        // the requested set.
        val target = handles.filter { it.value != 0 }.distinct()
        val deleted = mutableListOf<Coordinate>()
        val protected = mutableListOf<Coordinate>()
        val failures = mutableListOf<Coordinate>()

        for (handle in target) {
            // Two local checks skip the camera request: cached info with a nonzero protection
            // status, or a cached metadata status with bit 0x0002 set. Either one counts the
            // handle as protected without sending anything.
            val cachedInfo = infoByHandle[handle]
            if (cachedInfo != null && cachedInfo.protectionStatus.toInt() != 0) {
                protected += handle
                continue
            }
            val cachedProtectionFlags = cachedObjects?.firstOrNull { it.handle == handle.value }?.metadata?.status
            if (cachedProtectionFlags != null && (cachedProtectionFlags and 0x0002) != 0) {
                protected += handle
                continue
            }
            val result = runCatching {
                // Sends operation 0x100B with the handle and a zero second parameter. Exceptions
                // are caught, so one failing handle does not stop the loop.
                session.executeTransaction(0x100B.toShort(), listOf(handle, Coordinate(0)))
            }
            result.onSuccess { response ->
                when (response.code) {
                    // Response codes 0x2001 and 0x2009 count as deleted, and 0x200D and 0x200E
                    // count as protected. Every other code, and every thrown error, is logged as a
                    // failure.
                    0x2001.toShort(), 0x2009.toShort() -> deleted += Coordinate(handle.value)
                    0x200D.toShort(), 0x200E.toShort() -> protected += Coordinate(handle.value)
                    else -> {
                        failures += Coordinate(handle.value)
                        log("Gallery DeleteObject failed handle=0x${handle.value.formatUnsignedHex().uppercase()} response=${response.code.toResponseName()}")
                    }
                }
            }.onFailure { error ->
                failures += Coordinate(handle.value)
                log("Gallery DeleteObject failed handle=0x${handle.value.formatUnsignedHex().uppercase()}: ${error.message}")
            }
        }
        // Only confirmed deletions are purged from the caches; protected and failed handles stay
        // indexed.
        val removed = deleted.toSet()
        if (removed.isNotEmpty()) {
            // withoutHandles also clears companion links that point at deleted handles, so no
            // entry keeps a partner that is gone.
            cachedObjects = withoutHandles(removed, cachedObjects)
            secondaryObjects = withoutHandles(removed, secondaryObjects)
            infoByHandle.keys.removeAll(removed)
            protectedByHandle.keys.removeAll(removed)
            ratingByHandle.keys.removeAll(removed)
            // Rebuilds every cached format set without the deleted handles; folder sets are
            // included.
            handlesByFormat.replaceAll { _, value ->
                if (removed.isEmpty()) value.toSet() else value.filterNotTo(mutableSetOf(), removed::contains)
            }
        }
        log("Gallery deletion requested=${target.size} deleted=${deleted.size} protected=${protected.size} failed=${failures.size}")
        return DeleteResult(target, deleted, protected, failures)
    }

    suspend fun fetchObjectDetails(session: NikonPtpSession, handle: Int): PtpObjectInfo {
        // Always asks the camera, bypassing the cache, and overwrites the cached info.
        val info = session.getObjectInfo(handle)
        infoByHandle[Coordinate(handle)] = info
        // Only status value 1 counts as protected here.
        val protected = info.protectionStatus.toInt() == 1
        updateProtectedState(handle, protected)
        // Drops the projection and its query so the next refreshIndex reruns queryObjects with the
        // new protection state.
        secondaryObjects = null
        lastQuery = null
        return info
    }

    suspend fun getPartialObject(
        session: NikonPtpSession,
        handle: Int,
        offset: Long,
        maxBytes: Int,
        totalSize: Long,
        operationsSupported: Set<DataTypes>,
    ): ByteArray {
        // Compares as unsigned, so only 0 is rejected. A negative Int such as -1 is accepted and
        // means 0xFFFFFFFF bytes.
        require(Integer.compareUnsigned(maxBytes, 0) > 0) { "Partial object maxBytes must be positive" }
        // True when the size and the offset fit in 32 bits and the read ends at or below 2^32. For
        // example, offset 0xFFFFF000 with 4096 bytes ends exactly at 2^32 and fits, while 4097
        // bytes does not.
        val fits32Bit = java.lang.Long.compareUnsigned(totalSize, 0xFFFF_FFFFL) <= 0 &&
            java.lang.Long.compareUnsigned(offset, 0xFFFF_FFFFL) <= 0 &&
            java.lang.Long.compareUnsigned((maxBytes.toLong() and 0xFFFF_FFFFL) + offset, 0x1_0000_0000L) <= 0
        val partialOperation = operationsSupported.contains(DataTypes(0x101B.toShort()))
        val partialExOperation = operationsSupported.contains(DataTypes(0x9431.toShort()))
        // Uses the standard 0x101B read when it is advertised, or when it is the only option
        // because 0x9431 is not advertised. Its failure is rethrown unless 0x9431 remains as a
        // fallback.
        if (fits32Bit && (partialOperation || !partialExOperation)) {
            runCatching { session.getPartialObject(handle, offset.toInt(), maxBytes) }
                .onSuccess { return it }
                .onFailure { error ->
                    if (!partialExOperation) throw error
                    log("Gallery GetPartialObject failed at offset=${java.lang.Long.toUnsignedString(offset)}; falling back to Nikon GetPartialObjectEx")
                }
        }
        if (partialExOperation) {
            // The 0x9431 read takes a 64-bit offset and an unsigned 32-bit length. Its failure is
            // rethrown unless the standard read is advertised and the range fits 32 bits.
            runCatching { session.getPartialObjectEx(handle, offset.toULong(), (maxBytes.toLong() and 0xFFFF_FFFFL).toULong()) }
                .onSuccess { return it }
                .onFailure { error ->
                    if (!fits32Bit || !partialOperation) throw error
                    log("Gallery Nikon GetPartialObjectEx failed at offset=${java.lang.Long.toUnsignedString(offset)}; falling back to GetPartialObject")
                }
        }
        // Reached in two cases. If both reads are advertised, the range fits and both failed, the
        // standard read is retried once more. If the range exceeds 32 bits and 0x9431 is absent,
        // the check throws.
        check(fits32Bit) { "The camera does not advertise a partial-object operation for this file size" }
        return session.getPartialObject(handle, offset.toInt(), maxBytes)
    }

    suspend fun readRating(
        session: NikonPtpSession,
        handle: Int,
        format: DataTypes?,
    ): DataTypes? {
        // A cached rating returns at once, with no camera request.
        ratingByHandle[Coordinate(handle)]?.let { return DataTypes(it.value) }
        return runCatching {
            // Uses the caller's format, otherwise looks it up through getObjectInfo, which caches
            // the info. A format outside ratableFormats yields null; null is not cached, so that
            // check repeats on every call.
            val objectFormat = format?.value ?: getObjectInfo(session, handle).objectFormat
            if (!CodeSets.ratableFormats.contains(DataTypes(objectFormat))) return@runCatching null
            // Reads property 0xDC8A of the handle through operation 0x9803.
            val bytes = session.executeForData(
                0x9803.toShort(),
                listOf(Coordinate(handle), Coordinate(0xDC8A)),
            )
            require(bytes.size in 1..4) { "Rating returned ${bytes.size} bytes" }
            // Assembles the bytes little-endian; for example, bytes 0x32 0x00 give 0x0032, which
            // is 50. That value then passes through CodeSets.normalizeRating.
            val raw = bytes.foldIndexed(0) { index, acc, byte -> acc or ((byte.toInt() and 0xFF) shl (index * 8)) }
            require(Integer.compareUnsigned(raw, 0xFFFF) <= 0) { "Rating returned ${Integer.toUnsignedString(raw)}" }
            DataTypes(CodeSets.normalizeRating(raw.toShort()))
        }.onSuccess { rating ->
            if (rating != null) ratingByHandle[Coordinate(handle)] = rating
        }.onFailure { error ->
            log("Gallery rating read skipped handle=0x${handle.formatUnsignedHex().uppercase()}: ${error.message}")
        }.getOrNull()
    }

    suspend fun readFormatHandles(
        session: NikonPtpSession,
        indexedObjects: List<PtpEvent>,
        storageId: Int,
        format: Short,
        bulkRead: Boolean,
        fastIndex: Boolean,
    ): Set<Coordinate> {
        val cacheKey = IndexPair(Coordinate(storageId), DataTypes(format))
        // A cached set returns at once, even when it is empty.
        handlesByFormat[cacheKey]?.let { return it }

        // In fast mode these formats are not enumerated with GetObjectHandles.
        val skipHandleScan = fastIndex && CodeSets.metadataOnlyFormats.contains(DataTypes(format))
        // Lists handles of this format from bulk metadata when 0x9434 is available. A failure
        // leaves null, which sends control to the next route.
        val metadataHandles =
            if (bulkRead) {
                runCatching {
                    session.getObjectMetadata(storageId, format.toInt() and 0xFFFF)
                        .map { Coordinate(it.id) }
                        .toSet()
                }.getOrNull()
            } else {
                null
            }
        // Handle listing runs only when bulk metadata gave nothing and fast mode has not excluded
        // this format.
        val listedHandles =
            if (metadataHandles == null && !skipHandleScan) {
                runCatching {
                    session.getObjectHandlesInRange(storageId, format.toInt() and 0xFFFF).toSet()
                }.getOrNull()
            } else {
                null
            }
        // The last route keeps indexed objects on this storage whose cached info already has this
        // format. Only handles present in infoByHandle can match, so the result may be empty, and
        // that empty set is cached too.
        val handles = metadataHandles ?: listedHandles ?: indexedObjects.asSequence()
            .filter { it.storageId == storageId }
            .filter { infoByHandle[Coordinate(it.handle)]?.objectFormat == format }
            .map { Coordinate(it.handle) }
            .toSet()

        handlesByFormat[cacheKey] = handles
        val route =
            if (metadataHandles != null) "GetObjectsMetaData" else if (listedHandles != null) "GetObjectHandles" else "CachedObjectInfo"
        log(
            "Gallery format index storage=0x${storageId.formatUnsignedHex().uppercase()} " +
                "format=0x${format.formatUnsignedHex().uppercase()} route=$route handles=${handles.size}",
        )
        return handles
    }

    suspend fun refreshIndex(
        session: NikonPtpSession,
        storageIds: List<Coordinate>,
        getStorageIds: suspend () -> List<Coordinate>,
        operationsSupported: Set<DataTypes>,
        formatCodes: List<DataTypes>,
        fastIndex: Boolean,
        query: ObjectQuery,
        offset: Int,
        pageSize: Int,
    ): Page {
        var scopedStorageIds = storageIds
        // With no storage IDs given, asks the callback. If that is also empty, returns an empty
        // page and leaves every cache untouched.
        if (scopedStorageIds.isEmpty()) {
            scopedStorageIds = getStorageIds()
            if (scopedStorageIds.isEmpty()) {
                log("In-Camera Gallery skipped: no StorageID available")
                return Page(emptyList<PtpEvent>(), 0, 0, 0, 0, emptyList<DataTypes>(), emptyList<Coordinate>(), false, false)
            }
        }

        // Gallery formats the camera advertises; these are merged into the page's format list
        // below.
        val supportedFormats = formatCodes.filter { CodeSets.galleryFormats.contains(it) }
        val cached = cachedObjects
        val indexedObjects: List<PtpEvent>
        // Reuses the cached index unless the query asks for a refresh or no index exists yet. A
        // rebuild first calls clearCaches, so every per-handle cache and the projection start
        // over.
        if (!query.refreshIndex && cached != null) {
            indexedObjects = cached
        } else {
            clearCaches()
            val loaded = loadIndexObjects(session, scopedStorageIds, operationsSupported)
            val folderHandles = LinkedHashSet<Coordinate>()
            // Folder handles are collected only for storages that actually returned objects.
            for (storageId in loaded.map { Coordinate(it.storageId) }.distinct()) {
                folderHandles += loadFormatHandles(
                    session,
                    storageId.value,
                    operationsSupported.contains(DataTypes(0x9434.toShort())),
                )
            }
            // Removes folder objects, so the gallery shows only files.
            val visible = loaded.filterNotTo(ArrayList()) { folderHandles.contains(Coordinate(it.handle)) }
            cachedObjects = visible
            indexedObjects = visible
        }

        // True only when the index is non-empty and every entry came from the version-200 bulk
        // records. The flag fills both final Page arguments.
        val metadataComplete = indexedObjects.isNotEmpty() && indexedObjects.all { it.fromBulkMetadata }
        // Removes the refresh flag so queries that differ only in that flag count as equal. After
        // a rebuild, clearCaches has already nulled secondaryObjects, so the projection reruns
        // anyway.
        val projectionQuery = query.copy(refreshIndex = false)
        if (secondaryObjects == null || lastQuery != projectionQuery) {
            secondaryObjects = queryObjects(session, indexedObjects, operationsSupported, fastIndex, projectionQuery)
            lastQuery = projectionQuery
        }

        val projected = secondaryObjects ?: emptyList()
        // Clamps the offset into the projection, and the page size to 1..200. For example, with 50
        // objects, offset 60 gives start 50 and an empty page, and a page size of 0 becomes 1.
        val start = offset.coerceIn(0, projected.size)
        val objects =
            projected.drop(start)
                .take(pageSize.coerceIn(1, 200))
        log("In-Camera Gallery indexed ${objects.size} object(s) offset=$start total=${projected.size}")
        // Joins the advertised formats, formats with non-empty cached handle sets and formats seen
        // in cached info. It then keeps only gallery formats, removes duplicates and sorts them.
        val formats = (
            supportedFormats +
                handlesByFormat.filterValues { it.isNotEmpty() }.keys.map { it.format } +
                infoByHandle.values.map { DataTypes(it.objectFormat) }
            ).filter { CodeSets.galleryFormats.contains(it) }
            .distinct()
            .sorted()
        val scannedStorageIds = indexedObjects.map { Coordinate(it.storageId) }.distinct()
        return Page(
            objects,
            start,
            objects.size + start,
            projected.size,
            indexedObjects.size,
            formats,
            scannedStorageIds,
            metadataComplete,
            metadataComplete,
        )
    }

    suspend fun loadFormatHandles(session: NikonPtpSession, storageId: Int, bulkRead: Boolean): Set<Coordinate> {
        // 0x3001 is the association (folder) object format.
        val cacheKey = IndexPair(Coordinate(storageId), DataTypes(0x3001.toShort()))
        // Shares its cache key with readFormatHandles for format 0x3001, so whichever method runs
        // first fills the folder set for both.
        handlesByFormat[cacheKey]?.let { return it }

        val metadataHandles =
            if (bulkRead) {
                runCatching {
                    session.getObjectMetadata(storageId, 0x3001)
                        .map { Coordinate(it.id) }
                        .toSet()
                }.getOrNull()
            } else {
                null
            }
        if (metadataHandles != null) {
            handlesByFormat[cacheKey] = metadataHandles
            return metadataHandles
        }

        // If listing fails, an empty set is cached and no error is raised.
        val handles = runCatching { session.getObjectHandlesInRange(storageId, 0x3001).toSet() }.getOrDefault(emptySet())
        handlesByFormat[cacheKey] = handles
        return handles
    }

    suspend fun loadBulkIndex(session: NikonPtpSession, storageId: Int): List<PtpEvent>? {
        // The first request asks for every format (0xFFFFFFFF) with an extra argument of 2. Its
        // records are used only when the list is non-empty and every record has version 200.
        val bulkRecords =
            runCatching { session.getObjectMetadata(storageId, 0xFFFF_FFFF.toInt(), Coordinate(0x0000_0002)) }
                .getOrNull()
                ?.takeIf { records -> records.isNotEmpty() && records.all { it.version == 200 } }
        // Otherwise issues a plain metadata request; if that fails too, the failure is logged and
        // null is returned.
        val records =
            bulkRecords
                ?: runCatching { session.getObjectMetadata(storageId) }
                    .onFailure { error ->
                        log("Gallery GetObjectsMetaData skipped for 0x${storageId.formatUnsignedHex().uppercase()}: ${error.message}")
                    }.getOrNull()
                ?: return null
        // The logged version comes from the first record, or 0 when the list is empty.
        val version = Integer.toUnsignedString(records.firstOrNull()?.version ?: 0)
        log("Gallery bulk index storage=0x${storageId.formatUnsignedHex().uppercase()} version=$version records=${records.size}")
        // Entries are marked as bulk only when the first request's records were used, and only
        // those entries can be paired as RAW/rendered companions.
        return records.map { PtpEvent(it.id, storageId, it, bulkRecords != null) }
    }

    suspend fun getObjectInfo(session: NikonPtpSession, handle: Int): PtpObjectInfo {
        infoByHandle[Coordinate(handle)]?.let { return it }

        val info = session.getObjectInfo(handle)
        // Index metadata can supply two fields the camera's info lacks: status bit 0x0002 forces
        // protection to 1 (it never clears it), and the metadata name fills a blank captureDate.
        val cached = cachedObjects?.firstOrNull { it.handle == handle }?.metadata
        val resolved =
            if (cached == null) {
                info
            } else {
                info.copy(
                    protectionStatus = if ((cached.status and 0x0002) != 0) 1.toShort() else info.protectionStatus,
                    captureDate = info.captureDate.ifBlank { cached.name.orEmpty() },
                )
            }
        infoByHandle[Coordinate(handle)] = resolved
        return resolved
    }

    suspend fun loadStandardIndex(session: NikonPtpSession, storageId: Int): List<PtpEvent> {
        // If the plain listing fails or returns nothing, a second call passes -1 for both range
        // arguments. A failure is logged only when that second call also fails, and the first
        // call's error message is preferred.
        val listed = runCatching { session.getObjectHandlesInRange(storageId) }
        var handles = listed.getOrNull() ?: emptyList()
        if (handles.isEmpty()) {
            val ranged = runCatching { session.getObjectHandlesInRange(storageId, -1, -1) }
            ranged.exceptionOrNull()?.let { error ->
                val message = listed.exceptionOrNull()?.message ?: error.message
                log("Gallery GetObjectHandles skipped for 0x${storageId.formatUnsignedHex().uppercase()}: $message")
            }
            handles = ranged.getOrNull() ?: emptyList()
        }
        log("Gallery standard index storage=0x${storageId.formatUnsignedHex().uppercase()} handles=${handles.size}")
        // Entries built from handles alone carry no metadata and no format.
        return handles.map { PtpEvent(it.value, storageId) }
    }

    suspend fun queryObjects(
        session: NikonPtpSession,
        indexedObjects: List<PtpEvent>,
        operationsSupported: Set<DataTypes>,
        fastIndex: Boolean,
        query: ObjectQuery,
    ): List<PtpEvent> {
        var scoped: Sequence<PtpEvent> = indexedObjects.asSequence()
        val storageFilter = query.storageId
        if (storageFilter != null) {
            scoped = scoped.filter { it.storageId == storageFilter.value }
        }
        val candidates = scoped.toList()

        val categoryFormats: Set<DataTypes>? =
            when (query.categoryFilter.ordinal) {
                0 -> null
                1 -> CodeSets.renderedFormats + CodeSets.rawFormats
                2 -> CodeSets.videoFormats + CodeSets.otherMediaFormats
                3 -> CodeSets.renderedFormats
                4 -> CodeSets.rawFormats
                5 -> CodeSets.videoFormats
                6 -> CodeSets.otherMediaFormats
                else -> throw NoWhenBranchMatchedException()
            }
        val formatFilter = query.objectFormat
        // Combines the explicit format filter with the category. For example, the RAW category
        // with a rendered format gives an empty set, and the method then returns an empty list
        // without any camera call.
        val formats =
            if (formatFilter == null) {
                categoryFormats
            } else if (categoryFormats == null || categoryFormats.contains(formatFilter)) {
                setOf(formatFilter)
            } else {
                emptySet()
            }

        var selected: List<PtpEvent>
        if (formats == null) {
            selected = candidates
        } else {
            if (formats.isEmpty()) return emptyList()
            val bulkRead = operationsSupported.contains(DataTypes(0x9434.toShort()))
            val matchedHandles = LinkedHashSet<Coordinate>()
            // For each storage that has candidates, fetches the handle set of every wanted format;
            // readFormatHandles caches each answer.
            for (storageId in candidates.map { Coordinate(it.storageId) }.distinct()) {
                for (format in formats) {
                    matchedHandles += readFormatHandles(session, indexedObjects, storageId.value, format.value, bulkRead, fastIndex)
                }
            }
            // Drops entries outside the matched handles. Each kept entry takes its format from
            // cached info, or else from the first wanted format whose cached set holds its handle.
            selected = candidates.mapNotNull { entry ->
                if (!matchedHandles.contains(Coordinate(entry.handle))) {
                    null
                } else {
                    val info = infoByHandle[Coordinate(entry.handle)]
                    val format =
                        if (info != null) {
                            DataTypes(info.objectFormat)
                        } else {
                            formats.firstOrNull { candidateFormat ->
                                (handlesByFormat[IndexPair(Coordinate(entry.storageId), candidateFormat)] ?: emptySet())
                                    .contains(Coordinate(entry.handle))
                            }
                        }
                    entry.copy(format = format)
                }
            }
        }

        if (query.protectionFilter != ProtectionFilter.All) {
            val kept = ArrayList<PtpEvent>()
            for (entry in selected) {
                val metadata = entry.metadata
                // Metadata decides protection through bit 0x0002; without metadata the camera is
                // asked. A null answer matches neither the protected nor the unprotected filter,
                // so objects of unknown state are dropped.
                val isProtected =
                    if (metadata == null) readProtection(session, entry.handle) else (metadata.status and 0x0002) != 0
                val matches =
                    when (query.protectionFilter.ordinal) {
                        0 -> true
                        1 -> isProtected == true
                        2 -> isProtected == false
                        else -> throw NoWhenBranchMatchedException()
                    }
                if (matches) kept += entry
            }
            selected = kept
        }

        if (query.ratingFilter != RatingFilter.ALL) {
            val bulkRead = operationsSupported.contains(DataTypes(0x9434.toShort()))
            val folderHandles = LinkedHashSet<Coordinate>()
            for (storageId in selected.map { Coordinate(it.storageId) }.distinct()) {
                // Folders never match a rating filter, so their handles are gathered first and
                // excluded.
                folderHandles += readFormatHandles(session, indexedObjects, storageId.value, 0x3001.toShort(), bulkRead, fastIndex)
            }
            val kept = ArrayList<PtpEvent>()
            for (entry in selected) {
                val handle = entry.handle
                val matches: Boolean
                if (folderHandles.contains(Coordinate(handle))) {
                    matches = false
                } else {
                    val metadata = entry.metadata
                    // A clear bit 0 in the metadata flags marks an object without a rating.
                    val ratingFlagClear = metadata != null && (metadata.status and 0x0001) == 0
                    val stars = query.ratingFilter.stars
                    // The camera is read only for star filters, and only when metadata is missing
                    // or marks the object as rated. Every other case uses the cached rating alone.
                    val rating =
                        if (stars != null && (metadata == null || !ratingFlagClear)) {
                            readRating(session, handle, entry.format)
                        } else {
                            ratingByHandle[Coordinate(handle)]
                        }
                    // Without metadata, ratingFlagClear is false, so the object counts as rated
                    // whatever its value.
                    val rated = !ratingFlagClear || (rating != null && rating.value.toInt() != 0)
                    matches =
                        when (query.ratingFilter.ordinal) {
                            0 -> true
                            1, 2, 3, 4, 5 -> {
                                val ratingStars = rating?.let {
                                    // Maps normalized values to stars, for example 50 to 3. Any
                                    // other value becomes 0 and matches no star filter.
                                    when (CodeSets.normalizeRating(it.value).toInt() and 0xFFFF) {
                                        1 -> 1
                                        25 -> 2
                                        50 -> 3
                                        75 -> 4
                                        99 -> 5
                                        else -> 0
                                    }
                                }
                                ratingStars == stars
                            }
                            6 -> rated
                            7 -> !rated
                            else -> throw NoWhenBranchMatchedException()
                        }
                }
                if (matches) kept += entry
            }
            selected = kept
        }

        if (query.sortOrder == SortOrder.OldestFirst) {
            // The index is kept newest first, so oldest first reverses the whole selection.
            selected = selected.reversed()
        }
        val objectFormat = query.objectFormat?.let { "0x" + it.value.formatUnsignedHex().uppercase() } ?: "all"
        val storageId: Any = query.storageId ?: "all"
        log(
            "Gallery projection category=${query.categoryFilter} format=$objectFormat protection=${query.protectionFilter} " +
                "storage=$storageId rating=${query.ratingFilter} objects=${selected.size}/${indexedObjects.size}",
        )
        return selected
    }

    suspend fun readProtection(session: NikonPtpSession, handle: Int): Boolean? {
        protectedByHandle[Coordinate(handle)]?.let { return it }

        var protected: Boolean? = null
        // Makes up to two attempts; once a value is read, the second pass is skipped.
        for (attempt in 0 until 2) {
            if (protected != null) continue
            val result =
                runCatching {
                    val data =
                        session.executeForData(
                            0x9803.toShort(),
                            listOf(Coordinate(handle), Coordinate(0xDC03)),
                        )
                    require(data.size in 1..4) { "ProtectionStatus returned ${data.size} bytes" }

                    // Assembles the bytes little-endian and accepts only 0 (unprotected) or 1
                    // (protected). Any other value throws and counts as a failed attempt.
                    when (val value = (0 until data.size).fold(0) { acc, byte -> acc or ((data[byte].toInt() and 0xFF) shl (byte * 8)) }) {
                        0,
                        1,
                            -> value == 1
                        else -> throw IllegalArgumentException("ProtectionStatus returned ${Integer.toUnsignedString(value)}")
                    }
                }
            // Only a failed retry is logged.
            result.exceptionOrNull()?.let { error ->
                if (attempt > 0) {
                    log("Gallery protection read skipped handle=0x${handle.formatUnsignedHex().uppercase()}: ${error.message}")
                }
            }
            protected = result.getOrNull()
        }
        // A read that failed on both attempts is not cached, so a later call tries the camera
        // again.
        protected?.let { protectedByHandle[Coordinate(handle)] = it }
        return protected
    }

    fun clearCaches() {
        // Resets the index, the projection and every per-handle and per-format cache; the next
        // refreshIndex must rebuild from the camera.
        cachedObjects = null
        secondaryObjects = null
        lastQuery = null
        infoByHandle.clear()
        handlesByFormat.clear()
        protectedByHandle.clear()
        ratingByHandle.clear()
    }

    suspend fun setProtection(
        session: NikonPtpSession,
        handles: ArrayList<Coordinate>,
        protected: Boolean,
    ): MutationResult {
        // Drops handle 0 and duplicates. Each handle is written on its own, so one failure does
        // not stop the rest.
        val target = handles.filter { it.value != 0 }.distinct()
        val succeeded = mutableListOf<Coordinate>()
        val failed = mutableListOf<Coordinate>()
        for (handle in target) {
            runCatching {
                session.setObjectProtection(handle.value, protected)
            }.onSuccess {
                succeeded += Coordinate(handle.value)
                // Updates the protection map, the cached info and the cached status bits together.
                updateProtectedState(handle.value, protected)
            }.onFailure { error ->
                failed += Coordinate(handle.value)
                log("Gallery protection write failed handle=0x${handle.value.formatUnsignedHex().uppercase()}: ${error.message}")
            }
        }
        // Drops only the projection; with lastQuery kept, the next refreshIndex still sees null
        // and reruns queryObjects.
        secondaryObjects = null
        return MutationResult(target, succeeded, failed)
    }

    suspend fun setRating(session: NikonPtpSession, handles: ArrayList<Coordinate>, stars: Int): MutationResult {
        require(stars in 0..5) { "Rating must be between zero and five stars" }
        val target = handles.filter { it.value != 0 }.distinct()
        val succeeded = mutableListOf<Coordinate>()
        val failed = mutableListOf<Coordinate>()
        // Converts stars to the camera's raw value; for example, 3 stars is written as 50.
        val raw = when (stars) {
            0 -> 0
            1 -> 1
            2 -> 25
            3 -> 50
            4 -> 75
            5 -> 99
            else -> error("Rating must be between zero and five stars")
        }.toShort()
        for (handle in target) {
            // Handles whose info cannot be read, or whose format is not ratable, count as failed
            // without being logged.
            val info = runCatching { getObjectInfo(session, handle.value) }.getOrNull()
            if (info == null || !CodeSets.ratableFormats.contains(DataTypes(info.objectFormat))) {
                failed += Coordinate(handle.value)
                continue
            }
            runCatching {
                session.setObjectPropValue(handle.value, 0xDC8A.toShort(), raw)
            }.onSuccess {
                succeeded += Coordinate(handle.value)
                ratingByHandle[Coordinate(handle.value)] = DataTypes(raw)
                // Sets status bit 0x0001 for a nonzero rating and clears it when 0 stars are
                // written.
                updateCachedFlags(handle.value, 1, raw != 0.toShort())
            }.onFailure { error ->
                failed += Coordinate(handle.value)
                log("Gallery rating write failed handle=0x${handle.value.formatUnsignedHex().uppercase()}: ${error.message}")
            }
        }
        secondaryObjects = null
        return MutationResult(target, succeeded, failed)
    }

    fun updateCachedFlags(handle: Int, mask: Int, enabled: Boolean) {
        // Patches both the index and the projection; entries without metadata stay unchanged.
        cachedObjects =
            cachedObjects?.mapTo(ArrayList()) { object1 -> withFlag(handle, enabled, mask, object1) }
        secondaryObjects =
            secondaryObjects?.map { object1 -> withFlag(handle, enabled, mask, object1) }
    }

    fun updateProtectedState(handle: Int, protected: Boolean) {
        protectedByHandle[Coordinate(handle)] = protected
        // Patches cached info only when it exists, and never fetches it.
        infoByHandle[Coordinate(handle)]?.let {
            infoByHandle[Coordinate(handle)] = it.copy(protectionStatus = if (protected) 1.toShort() else 0.toShort())
        }
        updateCachedFlags(handle, 0x0002, protected)
    }

    companion object {
        /** Drops the removed handles and clears companion links that pointed at them. */
        fun withoutHandles(removed: Set<Coordinate>, entries: List<PtpEvent>?): ArrayList<PtpEvent>? {
            // A null list stays null, so caches that were never built are left alone.
            if (entries == null) return null
            return entries.filter { Coordinate(it.handle) !in removed }
                .mapTo(ArrayList()) { entry ->
                    if (entry.companionHandle in removed) {
                        entry.copy(companionHandle = null, companionStorageId = null, companionFormat = null)
                    } else {
                        entry
                    }
                }
        }

        fun withFlag(handle: Int, enabled: Boolean, mask: Int, entry: PtpEvent): PtpEvent {
            if (entry.handle == handle) {
                val metadata = entry.metadata
                if (metadata != null) {
                    // For example, status 0x0001 with mask 0x0002 enabled becomes 0x0003, and
                    // disabling it on 0x0003 gives 0x0001.
                    val flags = if (enabled) metadata.status or mask else mask.inv() and metadata.status
                    return entry.copy(metadata = metadata.copy(status = flags))
                }
            }
            return entry
        }
    }
}

/** The query's format code as the gallery's format sets hold it. */
private val ObjectQuery.objectFormat: DataTypes? get() = objectFormatCode?.let { DataTypes(it.value) }

/**
 * Rebuilds the query with the same fields and only refreshIndex replaced; the constructor
 * arguments must stay in this order.
 */
private fun ObjectQuery.copy(refreshIndex: Boolean): ObjectQuery =
    ObjectQuery(categoryFilter, protectionFilter, ratingFilter, sortOrder, objectFormatCode, storageId, refreshIndex)

/** The star count that ONE to FIVE ask for; null for the other filters. */
private val RatingFilter.stars: Int? get() = raw.takeIf { it in 1..5 }
