/*
 * Gathers unrelated device and app helpers behind one class, whose constructor-set kind chooses
 * what get() builds, alongside interface callbacks for network matching, wall-clock time,
 * profile-install logging and byte-range copying. Static helpers scan the base and split APKs for
 * native library entries and ABI folders, and read or write a preferences proto map from or to a
 * stream. Instance methods look up a cached or content-provider id, send a device report on a
 * background thread and poll a shared static slot for its result, parse camera property-value and
 * property-descriptor replies for a registered group, and bind or unbind services with guards.
 * Shared state lives in the companion: the report client, a cached reflection Method, nullable
 * instance slots and eagerly built instances for several kinds.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.NetworkInfo
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto.PreferenceMap as PreferencesProto
import androidx.datastore.preferences.PreferencesProto.StringSet as StringSetValue
import androidx.datastore.preferences.PreferencesProto.Value as PreferenceValue
import androidx.datastore.preferences.PreferencesProto.Value.ValueCase
import androidx.datastore.preferences.protobuf.ByteString
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.datastore.preferences.protobuf.Internal
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * One class answers for seven interfaces. Only get() reads kind, so every other callback behaves
 * the same whatever kind an instance was built with.
 */
public class DeviceServiceHelper : ValuePredicate, TimeSource, ProfileDiagnostics, VendorHelper, InstanceProvider, ByteRangeCopier, ReportSender
{
    // Set once by each constructor: the Int constructor stores its argument, the no-arg
    // constructor uses 1 and the messenger constructor uses 13.
    @JvmField
    val kind: Int

    // Accepts null as well as any NetworkInfo, so a missing network object passes the predicate.
    // Every other type fails.
    override fun matches(o: Any?): Boolean
    {
        return o is NetworkInfo || o == null
    }

    // Wall-clock millis, so the value can jump if the device clock changes. get() passes a kind-24
    // instance into SchedulerConfig.
    override fun now(): Long
    {
        return System.currentTimeMillis()
    }

    // Logs the same compressed-profile diagnostic no matter what triggered the call.
    override fun onDiagnostic()
    {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // Maps a result code to its name, then logs codes 6 to 8 as errors with arg attached and every
    // other code at debug level. Code 9 and any unknown code map to an empty message, so they
    // produce a blank debug line.
    override fun onResult(code: Int, arg: Any?)
    {
        val msg = when (code)
        {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        when (code)
        {
            // For these three codes arg must be null or a Throwable. Any other object makes the
            // cast throw ClassCastException before anything is logged.
            6, 7, 8 -> Log.e("ProfileInstaller", msg, arg as Throwable?)
            else -> Log.d("ProfileInstaller", msg)
        }
    }

    // Returns an id only when arg is non-null, the current application can be reached by
    // reflection and the group state reports support. Otherwise it returns null. An unexpired
    // cached value is returned without a query, while an expired one is refreshed through the
    // content provider and rewritten into the cache. Exceptions from the query are swallowed, so
    // the result is null unless the cursor had already been parsed.
    override fun getOpenId(arg: Context?): String?
    {
        var associatedWith: String? = null
        if (arg != null)
        {
            // The Method is looked up once and stored in currentApplicationMethod for
            // later calls. Any reflection failure is logged and treated as having no context.
            val context: Context? = try
            {
                if (currentApplicationMethod == null)
                {
                    val method = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                    currentApplicationMethod = method
                    method.isAccessible = true
                }
                // Invoking with a null receiver calls the method as a static one. The returned
                // context serves only as a non-null gate; the query itself uses arg's application
                // context.
                currentApplicationMethod!!.invoke(null) as Context?
            }
            catch (e: Exception)
            {
                Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString())
                null
            }
            if (context != null)
            {
                // This check passes false and gates the whole lookup. If it fails, control falls
                // through to the final return null.
                if (GroupState.getInstance().isSupported(context, false))
                {
                    val state = GroupState.getInstance()
                    val context2 = arg.applicationContext
                    // The shared cache is cast to Group, and its expiry is compared with
                    // currentTimeMillis, so it is an absolute millis timestamp. For example, an
                    // expiry 1000 ms ahead of now returns the cached value with no query.
                    val group = state.cache as Group
                    // When the cache has expired, a second isSupported check runs, this time
                    // passing true. If it fails, the expired value is not returned and
                    // associatedWith stays null.
                    if (group.expiry > System.currentTimeMillis())
                    {
                        // Cached id is still valid
                        associatedWith = group.value
                    }
                    else if (state.isSupported(context2, true))
                    {
                        val parse = Uri.parse("content://com.meizu.flyme.openidsdk/")
                        var cursor: Cursor? = null
                        try
                        {
                            // The group's selectionArg is the only selection argument passed.
                            // Projection, selection and sort order are all null.
                            cursor = context2.contentResolver.query(
                                parse,
                                null,
                                null,
                                arrayOf(group.selectionArg),
                                null
                            )
                            // A null cursor leaves associatedWith null and the cache unchanged.
                            if (cursor == null)
                            {
                                if (state.isSupported(context2, false))
                                {
                                    "forceQuery isSupported : " + state.isSupported(context2, true).toString()
                                }
                            }
                            else
                            {
                                // The parsed value and expiry overwrite the cache before the
                                // result code is checked. A result whose code is not 1000 is
                                // therefore still cached and returned, and it also triggers
                                // refresh.
                                val result = GroupState.parseCursor(cursor)
                                associatedWith = result.value as String?
                                group.value = associatedWith
                                group.expiry = result.expiry
                                if (result.code != 1000)
                                {
                                    state.refresh(context2)
                                    if (!state.isSupported(context2, false))
                                    {
                                        "not support, forceQuery isSupported: " + state.isSupported(context2, true).toString()
                                    }
                                }
                            }
                        }
                        catch (e2: Exception)
                        {
                            e2.message
                        }
                        finally
                        {
                            // Runs in finally, so the cursor is closed after both a parse and an
                            // exception.
                            cursor?.close()
                        }
                    }
                    return associatedWith
                }
            }
        }
        return null
    }

    // Kind 14 wraps a new single-thread executor in a TaskExecutor. Every other kind builds a new
    // SchedulerConfig on each call.
    override fun get(): Any?
    {
        return when (kind)
        {
            14 -> TaskExecutor(1, Executors.newSingleThreadExecutor())
            else ->
            {
                val clock = DeviceServiceHelper(24)
                val policies = HashMap<Priority, PriorityPolicy>()
                val noFlags: Set<WakeFlag> = Collections.emptySet()
                var config: SchedulerConfig? = null
                // The first argument differs per priority (30000, 1000 and 86400000), while the
                // second is 86400000 for all three. Only VERY_LOW gets a non-empty flag set,
                // holding DEVICE_IDLE.
                policies[Priority.DEFAULT] = PriorityPolicy(30000L, 86400000L, noFlags)
                policies[Priority.HIGHEST] = PriorityPolicy(1000L, 86400000L, noFlags)
                policies[Priority.VERY_LOW] = PriorityPolicy(
                    86400000L,
                    86400000L,
                    Collections.unmodifiableSet(HashSet(Arrays.asList(WakeFlag.DEVICE_IDLE)))
                )
                // Every Priority value must have a policy. If Priority has more values than the
                // three configured here, illegalState is called, and if that returns, config stays
                // null and get() returns null.
                if (policies.keys.size >= Priority.values().size)
                {
                    HashMap<Any?, Any?>()
                    config = SchedulerConfig(clock, policies)
                }
                else
                {
                    Log2.illegalState("Not all priorities have been configured")
                }
                config
            }
        }
    }


    // Used by the companion's eager per-kind instances and by get() for the kind-24 clock.
    constructor(i : Int)
    {
        kind = i
    }

    public constructor()
    {
        kind = 1
        ConcurrentHashMap<Any?, Any?>()
    }

    // Registers a ChannelDelegate, holding this instance, as the handler of a new channel named
    // "flutter/deferredcomponent" on the given messenger.
    public constructor(messenger: FlutterMessenger)
    {
        kind = 13
        val handler = ChannelDelegate(
            13,
            this
        )
        // The Cache object is not stored anywhere. Only the handler registration made through
        // setHandler outlives this constructor.
        Cache(
            messenger,
            "flutter/deferredcomponent",
            CodecProvider.DEFAULT, 14,
            false
        ).setHandler(handler)
        HashMap<Any?, Any?>()
    }

    // Builds a request from dx, runs a DataReportTask on a new thread and polls
    // ApiHandler.lastResult every 50 ms. lastResult is cleared first so that an earlier report's
    // result is not read as this one's. Returns null when dx is null or no result arrives;
    // otherwise it returns an ApdidResult that copies the report's success and resultCode.
    // reportClient must be set before a non-null dx is passed, or the !! throws.
    @Throws(java.lang.InterruptedException::class)
    override fun sendReport(dx: SettingsData?): ApdidResult?
    {
        var dataReportResult: DataReportResult? = null
        val reportRequest: DataReportRequest? =
            if (dx == null) null else DataReportRequest().also {
                it.os = dx.firstText
                it.rpcVersion = dx.secondText
                it.bizType = "1"
                it.bizData = HashMap<String, String>().apply {
                    this["apdid"] = dx.thirdText
                    this["apdidToken"] = dx.fourthText
                    this["umidToken"] = dx.fifthText
                    this["dynamicKey"] = dx.sixthText
                }
                it.deviceData = dx.extras as Map<String, String>?
            }
        val client = reportClient
        val reportRequest2 = reportRequest
        if (reportRequest2 != null)
        {
            // A null service in reportClient.second skips both the thread and the wait, so the
            // result is read straight from lastResult.
            if (client!!.second as DataReportService? != null)
            {
                ApiHandler.lastResult = null
                Thread(
                    DataReportTask(
                        client,
                        reportRequest2,
                        8,
                        false
                    )
                ).start()
                // Wait up to five minutes for the background report to finish
                var i = 300000
                // i starts at 300000 and drops by 50 after each sleep, so up to 6001 sleeps run
                // before the loop gives up. It exits early as soon as the task sets lastResult.
                while (ApiHandler.lastResult == null && i >= 0)
                {
                    // An interrupt during the sleep throws InterruptedException, which the method
                    // declares and lets propagate.
                    Thread.sleep(50)
                    i -= 50
                }
            }
            dataReportResult = ApiHandler.lastResult
        }
        val jw = ApdidResult()
        // These defaults are kept when the report carries no resultData: success false and empty
        // codes.
        jw.success = false
        jw.resultCode = ""
        jw.apseDegrade = ""
        if (dataReportResult != null)
        {
            jw.success = dataReportResult.success
            jw.resultCode = dataReportResult.resultCode
            val resultData = dataReportResult.resultData
            if (resultData != null)
            {
                jw.apdid = resultData["apdid"]
                jw.apdidToken = resultData["apdidToken"]
                jw.dynamicKey = resultData["dynamicKey"]
                jw.timeInterval = resultData["timeInterval"]
                jw.webrtcUrl = resultData["webrtcUrl"]
                jw.reserved = ""
                // Only the characters at index 0 and 2 are taken. For example, "1x0" gives first
                // "1" and third "0", while "1" alone sets only the first.
                val str = resultData["drmSwitch"]
                if (MathUtil.hasText(str))
                {
                    if (str!!.isNotEmpty())
                    {
                        jw.drmSwitchFirst = "" + str[0]
                    }
                    if (str.length >= 3)
                    {
                        jw.drmSwitchThird = "" + str[2]
                    }
                }
                // apse_degrade replaces the empty default only when the key is present, even if
                // its value is null.
                if (resultData.containsKey("apse_degrade"))
                {
                    jw.apseDegrade = resultData["apse_degrade"]
                }
            }
            return jw
        }
        return null
    }

    // Static state shared by every instance: nullable instance slots, the report client read by
    // sendReport, the reflection Method cached by getOpenId, a lock object, and one eager instance
    // each for kinds 2, 3 and 5 to 8.
    companion object
    {
        @JvmField
        var instance: DeviceServiceHelper? = null

        @Volatile
        @JvmField
        var volatileInstance: DeviceServiceHelper? = null

        @JvmField
        var sharedInstance: DeviceServiceHelper? = null

        // Read by sendReport. Its second field must hold the report service for a report thread to
        // start.
        @JvmField
        var reportClient: ApiHandler? = null

        /** ActivityThread.currentApplication, looked up on the first getOpenId call. */
        @JvmField
        var currentApplicationMethod: Method? = null

        @JvmField
        val lock: Any = Any()

        // Created when the companion initializes. None of these kinds is 14, so their get() builds
        // a SchedulerConfig.
        @JvmField
        val instanceKind2 = DeviceServiceHelper(2)

        @JvmField
        val instanceKind3 = DeviceServiceHelper(3)

        @JvmField
        val instanceKind5 = DeviceServiceHelper(5)

        @JvmField
        val instanceKind6 = DeviceServiceHelper(6)

        @JvmField
        val instanceKind7 = DeviceServiceHelper(7)

        @JvmField
        val instanceKind8 = DeviceServiceHelper(8)

        // Null is ignored and an IOException from close is swallowed. Any other exception still
        // propagates.
        @JvmStatic
        fun closeQuietly(closeable: Closeable?)
        {
            if (closeable != null)
            {
                try
                {
                    closeable.close()
                }
                catch (e: IOException)
                {
                    // Ignored.
                }
            }
        }

        // Searches each APK from getApkPaths in order, base first. For each ABI, in the order abis
        // lists them, it looks for lib/<abi>/<name>. The first hit returns an ApiHandler with the
        // still-open ZipFile in first and the entry in second, so the caller owns closing that
        // file. Returns null when no APK has the entry.
        @JvmStatic
        fun findLibraryEntry(
            context: Context,
            abis: Array<String>,
            name: String,
            logger: LibraryLogger
        ): ApiHandler?
        {
            for (apkPath in getApkPaths(context))
            {
                var file: ZipFile? = null
                // Try to open the APK up to five times
                var zipFileRetryCount = 0
                while (true)
                {
                    // Each APK gets at most five open attempts. After five IOExceptions, file
                    // stays null and that APK is skipped.
                    if (zipFileRetryCount >= 5)
                    {
                        break
                    }
                    try
                    {
                        file = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        break
                    }
                    catch (e: IOException)
                    {
                        zipFileRetryCount++
                    }
                }
                if (file != null)
                {
                    // The ABI scan repeats up to five times over the same open file before the
                    // method moves on.
                    var libraryArchiveRetryCount = 0
                    while (true)
                    {
                        if (libraryArchiveRetryCount >= 5)
                        {
                            break
                        }
                        for (abi in abis)
                        {
                            // For example, abi "arm64-v8a" and name "libfoo.so" give
                            // "lib/arm64-v8a/libfoo.so" when the separator is '/'.
                            val lib = "lib" + File.separatorChar + abi + File.separatorChar + name
                            logger.log("Looking for %s in APK %s...", lib, apkPath)
                            val entry = file.getEntry(lib)
                            if (entry != null)
                            {
                                val pw = ApiHandler(3, false)
                                pw.first = file
                                pw.second = entry
                                return pw
                            }
                        }
                        libraryArchiveRetryCount++
                    }
                    try
                    {
                        // A file with no match is closed before the next APK is tried. A failure
                        // while closing is ignored.
                        file.close()
                    }
                    catch (e2: IOException)
                    {
                    }
                }
            }
            return null
        }

        // Collects the distinct ABI folder names, across all APKs, that directly contain an entry
        // matching libraryArchiveExt. APKs that fail to open are skipped. The array order follows
        // HashSet iteration, so it is unspecified.
        @JvmStatic
        fun findLibraryAbis(context: Context, libraryArchiveExt: String): Array<String>
        {
            // Group 1 captures the segment between lib/ and the next separator, and the character
            // class excludes the separator, so entries in nested folders never match. For example,
            // with "libfoo.so", the entry "lib/x86/libfoo.so" yields "x86".
            val pattern =
                Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryArchiveExt)
            val hashSet = HashSet<String>()
            for (str in getApkPaths(context))
            {
                try
                {
                    // use closes each zip even if reading its entries throws.
                    ZipFile(File(str), ZipFile.OPEN_READ).use { zip ->
                        val entries = zip.entries()
                        while (entries.hasMoreElements())
                        {
                            val matcher = pattern.matcher(entries.nextElement().name)
                            if (matcher.matches())
                            {
                                val group = matcher.group(1)
                                hashSet.add(group)
                            }
                        }
                    }
                }
                catch (e: IOException)
                {
                }
            }
            return hashSet.toTypedArray()
        }

        // Negative ints already produce eight hex digits, so -1 becomes "0xFFFFFFFF".
        @JvmStatic
        fun toHexString(i: Int): String
        {
            // The hex digits are upper-cased and left-padded to 8, so "ff" from toHexString becomes
            // "0x000000FF".
            return "0x" + Integer.toHexString(i).uppercase(Locale.ROOT).padStart(8, '0')
        }

        // True only if operationsSupported contains all three codes. The codes -27585 and -27586
        // are the ones that getDevicePropValues and getDevicePropDescs send with executeForData.
        @JvmStatic
        fun hasRequiredFlags(af: CameraInfoData): Boolean
        {
            val rawFlags = af.operationsSupported
            return (rawFlags.contains(DataTypes((-27587).toShort()))
                    && rawFlags.contains(DataTypes((-27586).toShort()))
                    && rawFlags.contains(DataTypes((-27585).toShort())))
        }

        // Parses the whole stream as a preferences proto map, turning a parse failure into
        // CorruptionException, and copies each entry into a Preferences keyed by NamedKey. The
        // result is a new Preferences, built with true, over a LinkedHashMap copy of those
        // entries.
        @JvmStatic
        fun readPreferences(stream: FileInputStream): Preferences?
        {
            val proto: PreferencesProto
            try
            {
                proto = PreferencesProto.parseFrom(stream)
            }
            catch (h: InvalidProtocolBufferException)
            {
                throw CorruptionException("Unable to parse preferences proto.", h)
            }
            val preferences = Preferences(false)
            // checkNotFrozen runs on the instance built with false before any put.
            preferences.checkNotFrozen()
            val map = proto.getPreferencesMap()
            for (next in map.entries)
            {
                val key = next.key as String
                val qd = next.value as PreferenceValue
                val type = qd.valueCase
                // A null value case and one with no value set both throw. A case this code does
                // not know returns null instead of throwing.
                when (type)
                {
                    null -> throw CorruptionException("Value case is null.", null)
                    ValueCase.BOOLEAN -> preferences.put(NamedKey(key), qd.getBoolean())
                    ValueCase.FLOAT -> preferences.put(NamedKey(key), qd.getFloat())
                    ValueCase.DOUBLE -> preferences.put(NamedKey(key), qd.getDouble())
                    ValueCase.INTEGER -> preferences.put(NamedKey(key), qd.getInteger())
                    ValueCase.LONG -> preferences.put(NamedKey(key), qd.getLong())
                    ValueCase.STRING -> preferences.put(NamedKey(key), qd.getString())
                    ValueCase.STRING_SET -> preferences.put(
                        NamedKey(key), CollectionUtils.asSet(qd.getStringSet().getStringsList())
                    )

                    ValueCase.BYTES ->
                    {
                        val namedKey = NamedKey(key)
                        val m = qd.getBytes()
                        val size = m.size()
                        val bArr: ByteArray
                        // An empty ByteString maps to the shared empty array. Otherwise the bytes
                        // are copied into a fresh array of exactly size bytes.
                        if (size == 0)
                        {
                            bArr = Internal.EMPTY_BYTE_ARRAY
                        }
                        else
                        {
                            val bArr2 = ByteArray(size)
                            m.copyTo(bArr2, 0, 0, size)
                            bArr = bArr2
                        }
                        preferences.put(namedKey, bArr)
                    }

                    ValueCase.VALUE_NOT_SET -> throw CorruptionException("Value not set.", null)
                    else ->
                    {
                        Log2.noWhenBranchMatched()
                        return null
                    }
                }
            }
            val values = preferences.asMap()
            // The LinkedHashMap keeps the entries in the order they were put, which follows the
            // proto map's iteration.
            return Preferences(LinkedHashMap(values), true)
        }

        // With no split APKs, the array holds only sourceDir. For example, two splits give the
        // three-element array [sourceDir, split0, split1].
        @JvmStatic
        fun getApkPaths(context: Context): Array<String>
        {
            val applicationInfo = context.applicationInfo
            val strArr = applicationInfo.splitSourceDirs
            if (strArr == null || strArr.isEmpty())
            {
                return arrayOf(applicationInfo.sourceDir)
            }
            // Base APK first, followed by the split APKs
            val strArr2 = arrayOfNulls<String>(strArr.size + 1)
            strArr2[0] = applicationInfo.sourceDir
            System.arraycopy(strArr, 0, strArr2, 1, strArr.size)
            return strArr2 as Array<String>
        }

        // Converts each entry of a Preferences map into a proto Value, keyed by the NamedKey's
        // value, and writes the built map to br. An unsupported value type calls illegalState and
        // returns without writing anything, because writeTo runs only after the loop.
        @JvmStatic
        @Throws(IOException::class)
        fun writePreferences(o: Any, br: OutputStream)
        {
            val prefs = (o as Preferences).asMap()
            val o1 = PreferencesProto.newBuilder()
            for (entry in prefs.entries)
            {
                val key = entry.key as NamedKey
                val value = entry.value
                val a = key.value
                val qd: PreferenceValue
                // Each boxed type maps to its own field, so a Long stays a long and a Float stays
                // a float. Set elements are passed to addAllStrings as-is.
                if (value is Boolean)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val booleanValue = value
                    o2.setBoolean(booleanValue)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is Float)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val floatValue = value.toFloat()
                    o2.setFloat(floatValue)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is Double)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val doubleValue = value.toDouble()
                    o2.setDouble(doubleValue)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is Int)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val intValue = value.toInt()
                    o2.setInteger(intValue)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is Long)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val longValue = value.toLong()
                    o2.setLong(longValue)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is String)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val str = value
                    o2.setString(str)
                    qd = o2.build() as PreferenceValue
                }
                else if (value is Set<*>)
                {
                    val o2 = PreferenceValue.newBuilder()
                    val o3 = StringSetValue.newBuilder()
                    o3.addAllStrings(value as Set<String>)
                    o2.setStringSet(o3.build() as StringSetValue)
                    qd = o2.build() as PreferenceValue
                }
                else
                {
                    if (value !is ByteArray)
                    {
                        Log2.illegalState(
                            "PreferencesSerializer does not support type: " + value!!.javaClass.name
                        )
                        return
                    }
                    val o2 = PreferenceValue.newBuilder()
                    val bs = value
                    // copyFrom copies the array, so later changes to the stored array cannot alter
                    // the bytes being written.
                    val be1 = ByteString.copyFrom(bs, 0, bs.size)
                    o2.setBytes(be1)
                    qd = o2.build() as PreferenceValue
                }
                o1.putPreferences(a, qd)
            }

            val q = o1.build() as PreferencesProto
            val size = q.serializedSize
            // Buffer at most 4 KiB at a time
            val i = if (size > 4096) 4096 else size
            val pm1 = CodedOutputStream.newInstance(br, i)
            q.writeTo(pm1)
            // Writes out the bytes still pending in the buffer.
            pm1.flush()
        }
    }

    // Java-serializes the list, null included, and returns the bytes Base64-encoded with the
    // DEFAULT flag, which inserts line breaks. An element that is not serializable throws
    // NotSerializableException, an IOException, which is rethrown as RuntimeException.
    fun serializeList(list: List<*>?): String
    {
        return try
        {
            val out = ByteArrayOutputStream()
            val oos = ObjectOutputStream(out)
            oos.writeObject(list)
            oos.flush()
            Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
        }
        catch (e: IOException)
        {
            throw RuntimeException(e)
        }
    }

    // Registers the requested codes as a property group under requestParam, executes one command
    // for that group and parses the reply. Returns the values in request order, or an empty list
    // when no codes are given. Returns null after a protocolError when the reply has an
    // unexpected, duplicate or missing code, an unsupported type or trailing bytes.
    suspend fun getDevicePropValues(camera: Camera, list: ArrayList<*>, requestParam: Int): Serializable?
    {
        val codes = CollectionUtils.asList(list)
        if (codes.isEmpty())
        {
            return EmptyList.INSTANCE
        }
        camera.registerDevicePropGroup(requestParam, codes.map { Coordinate(it as UInt) })
        val bs = camera.executeForData(
            (-27585).toShort(),
            listOf(Coordinate(requestParam))
        ) as ByteArray
        val requested = CollectionUtils.asList(codes)
        val expected = CollectionUtils.asSet(requested)
        val reader = ByteReader(bs)
        // The count comes from the reply, not the request, so a short list passes this point and
        // is caught by the missing-code check further down.
        val count = reader.readUInt32()
        val values = LinkedHashMap<UInt, NikonPropertyValueEntry>()
        var i = 0
        while (i < count)
        {
            val code = reader.readUInt32()
            // An unexpected code fails the whole parse rather than being skipped.
            if (!expected.contains(code.toUInt()))
            {
                Log2.protocolError("Nikon DevicePropValueList returned unexpected property " + toHexString(code))
                return null
            }
            val type = reader.readUInt16()
            val data: ByteArray
            if (type.toInt() == -1)
            {
                // Array value: one length byte followed by two bytes per element
                val length = reader.readUInt8()
                // The length byte is kept as the first byte of data and masked with 0xff. For
                // example, a length byte of 3 reads 6 more bytes, giving 7 bytes of data, and 0x80
                // reads 256 bytes.
                data = byteArrayOf(length) + reader.readBytes((length.toInt() and 0xff) * 2)
            }
            else
            {
                // Types pair up by width: 1–2 are one byte, 3–4 two, 5–6 four and 7–8 eight. For
                // example, type 6 reads four bytes.
                val size: Int? = when (type.toInt())
                {
                    1, 2 -> 1
                    3, 4 -> 2
                    5, 6 -> 4
                    7, 8 -> 8
                    else -> null
                }
                if (size == null)
                {
                    // Masking with 0xffff makes the logged hex show the type as an unsigned 16-bit
                    // value.
                    val hex = Integer.toHexString(type.toInt() and 0xffff).uppercase(Locale.ROOT)
                    Log2.protocolError("Unsupported Nikon property value data type 0x" + hex)
                    return null
                }
                data = reader.readBytes(size)
            }
            val value = NikonPropertyValueEntry(code, PtpPropertyValue(type, data))
            // put returns the earlier entry when a code repeats, and that fails the parse as a
            // duplicate.
            if (values.put(code.toUInt(), value) != null)
            {
                Log2.protocolError("Nikon DevicePropValueList returned duplicate property " + toHexString(code))
                return null
            }
            i++
        }
        // Leftover bytes after count entries fail the parse even when every requested code was
        // found.
        if (reader.remaining() != 0)
        {
            Log2.protocolError("Nikon DevicePropValueList had " + reader.remaining() + " trailing bytes")
            return null
        }
        // Every requested code absent from the reply is collected, so all of them are reported in
        // a single error.
        val missing = ArrayList<Any?>()
        for (item in requested)
        {
            if (!values.containsKey(item as UInt))
            {
                missing.add(item)
            }
        }
        if (missing.isEmpty())
        {
            // Results follow the request order, not the reply order.
            val result = ArrayList<NikonPropertyValueEntry>(requested.size)
            for (item in requested)
            {
                result.add(values.getValue(item as UInt))
            }
            return result
        }
        Log2.protocolError(
            "Nikon DevicePropValueList omitted " + CollectionUtils.joinToText(
                missing, null, null, null,
                { code: Any? -> toHexString((code as UInt).toInt()) }, 31
            )
        )
        return null
    }

    // Follows the same flow as getDevicePropValues with a different command code. Here the reply
    // count must equal the number of requested codes, and each element is a length-prefixed
    // descriptor parsed by ProtocolUtils.parsePropDesc.
    suspend fun getDevicePropDescs(camera: Camera, list: List<*>, requestParam: Int): Serializable?
    {
        val codes = CollectionUtils.asList(list)
        if (codes.isEmpty())
        {
            return EmptyList.INSTANCE
        }
        camera.registerDevicePropGroup(requestParam, codes.map { Coordinate(it as UInt) })
        val bs = camera.executeForData(
            (-27586).toShort(),
            listOf(Coordinate(requestParam))
        ) as ByteArray
        val requested = CollectionUtils.asList(codes)
        val expected = CollectionUtils.asSet(requested)
        val reader = ByteReader(bs)
        val count = reader.readUInt32()
        // A count mismatch fails before any element is read. For example, requesting 3 codes and
        // receiving a count of 2 returns null at once.
        if (count != requested.size)
        {
            Log2.protocolError(
                "Nikon DevicePropDescList count " + count + " did not match requested " + requested.size
            )
            return null
        }
        val descs = LinkedHashMap<UInt, PropDesc>()
        var i = 0
        while (i < count)
        {
            // Each element starts with its total length, including the two length bytes
            var length = reader.readUInt16().toInt() and 0xffff
            // The length includes its own two bytes. For example, a stored 10 leaves 8 bytes for
            // the descriptor, while 0 or 1 cannot cover the prefix and fails.
            if (length < 2)
            {
                Log2.protocolError("Nikon DevicePropDescList element was too small: " + length)
                return null
            }
            length -= 2
            val desc = ProtocolUtils.parsePropDesc(reader.readBytes(length), 4)
            // The code is taken from the parsed descriptor, so elements may arrive in any order.
            val code = desc.propertyCode
            if (!expected.contains(code.toUInt()))
            {
                Log2.protocolError("Nikon DevicePropDescList returned unexpected property " + toHexString(code))
                return null
            }
            if (descs.put(code.toUInt(), desc) != null)
            {
                Log2.protocolError("Nikon DevicePropDescList returned duplicate property " + toHexString(code))
                return null
            }
            i++
        }
        if (reader.remaining() != 0)
        {
            Log2.protocolError("Nikon DevicePropDescList had " + reader.remaining() + " trailing bytes")
            return null
        }
        val missing = ArrayList<Any?>()
        for (item in requested)
        {
            if (!descs.containsKey(item as UInt))
            {
                missing.add(item)
            }
        }
        if (missing.isEmpty())
        {
            val result = ArrayList<PropDesc>(requested.size)
            for (item in requested)
            {
                result.add(descs.getValue(item as UInt))
            }
            return result
        }
        Log2.protocolError(
            "Nikon DevicePropDescList omitted " + CollectionUtils.joinToText(
                missing, null, null, null,
                { code: Any? -> toHexString((code as UInt).toInt()) }, 31
            )
        )
        return null
    }

    // Swallows IllegalArgumentException, which unbindService throws for a connection that is not
    // bound, along with IllegalStateException and NoSuchElementException. Any other exception
    // propagates.
    fun unbindService(context: Context, d: ServiceConnection)
    {
        try
        {
            context.unbindService(d)
        }
        catch (e1: IllegalArgumentException)
        {
            // Ignore exception.
        }
        catch (e2: IllegalStateException)
        {
            // Ignore exception.
        }
        catch (e3: NoSuchElementException)
        {
            // Ignore exception.
        }
    }

    // Returns false and logs a warning when the target component's package has the stopped flag.
    // An unknown package, or an intent without an explicit component, skips that check. Otherwise
    // it binds with flags 4225 and uses the executor overload when an executor is given.
    fun bindService(
        context: Context,
        s: String?,
        intent: Intent,
        d: ServiceConnection,
        executor: Executor?
    ): Boolean
    {
        val component = intent.component
        if (component != null)
        {
            val packageName = component.packageName
            "com.google.android.gms" == packageName
            try
            {
                // 0x200000 marks an application in the stopped state
                if (context.packageManager.getApplicationInfo(
                        packageName, 0
                    ).flags and 2097152 != 0
                )
                {
                    Log.w(
                        "ConnectionTracker",
                        "Attempted to bind to a service in a STOPPED package."
                    )
                    return false
                }
            }
            catch (e: PackageManager.NameNotFoundException)
            {
                // Ignore.
            }
        }
        return if (executor != null)
        {
            // This overload takes the flags before the executor and the connection last; the other
            // overload takes the connection before the flags.
            context.bindService(intent, 4225, executor, d)
        }
        else
        {
            context.bindService(intent, d, 4225)
        }
    }

    // Returns a new array of length bytes starting at from. For example, from 2 and length 3
    // copies indices 2, 3 and 4. A range past the end is padded with zeros by copyOfRange, and a
    // negative length throws IllegalArgumentException.
    override fun copyRange(bs: ByteArray, from: Int, length: Int): ByteArray {
        return Arrays.copyOfRange(bs, from, length + from)
    }
}
