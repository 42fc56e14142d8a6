/*
 * Implements many small platform-side adapters in one class: the kind passed to the constructor
 * picks the role an instance plays, and delegate holds the object that role works on. Secondary
 * constructors set kind and delegate together. Some of them also register a second handler on a
 * Flutter method channel, so calls on that channel come back into onMethodCall. The messenger
 * methods only forward to the delegate. Most methods cast delegate to the type their role expects,
 * so calling a method on an instance built for another kind fails at the cast.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.util.Log
import android.view.PointerIcon
import android.view.View

import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask

import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONException
import org.json.JSONObject

/**
 * kind is fixed at construction, while delegate is mutable. A handler can therefore be built first
 * and given its target later, as the mouse-cursor path depends on.
 */
open class PlatformChannelHandler(@JvmField val kind: Int, @JvmField var delegate: Any?) :
    LoadingDismisser, InstanceProvider, BindingReportCallback, MethodCallListener,
    ChannelMessenger, ValueFlow, ChannelMessageListener {

    companion object {
        /**
         * Fallback used when the descriptor-based factory cannot be loaded by reflection in the
         * kind-only constructor.
         */
        @JvmField
        val emptyInfoFactory = GeneratedInfoFactory(1)

        // Dial-pad characters: '0'..'9', '#' and '*'.
        @JvmStatic
        fun isDialKey(code: Int): Boolean =
            code in 48..57 || code == 35 || code == 42
    }

    /**
     * Builds the delegate that the given kind needs. Kind 12 leaves delegate null, and every kind
     * not listed gets a composite info factory.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            5 -> delegate = AtomicInteger(0)
            8 -> delegate = CoroutineMutex()
            12 -> {}
            14 -> delegate = StateCell(StateDefaults.initial)
            else -> {
                val registry = SchemaRegistry.instance
                // Use the descriptor-based factory when it is on the classpath, else the empty one.
                var descriptorFactory: InfoFactory?
                try {
                    // Any failure here falls back to emptyInfoFactory, whether the class is
                    // absent, getInstance is missing, the call throws or the cast fails. The
                    // composite is still built with two entries in that case.
                    descriptorFactory =
                        Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance").invoke(null) as InfoFactory?
                } catch (e: Exception) {
                    descriptorFactory = emptyInfoFactory
                }
                // The order of entries is kept: the generated factory comes first and the
                // descriptor-based or empty one second.
                val factories = arrayOf<InfoFactory?>(GeneratedInfoFactory.instance, descriptorFactory)
                val composite = CompositeInfoFactory()
                composite.factories = factories
                val charset = InternalCharsets.utf8
                delegate = composite
            }
        }
    }

    /**
     * The primary constructor has already stored client, so this check only throws if a null is
     * passed in.
     */
    constructor(client: com.google.android.gms.common.internal.a) : this(7, client) {
        Objects.requireNonNull(client)
    }

    constructor(host: HostComponent, options: HostOptions) : this(3, host)

    /**
     * The registered handler is a kind-25 instance whose delegate is this one. Cursor calls are
     * acted on only once this instance's own delegate has been set to a handler that can change
     * the cursor.
     */
    constructor(executor: EngineExecutor) : this(26, null) {
        val handler = PlatformChannelHandler(25, this)
        ChannelBundle(executor, "flutter/mousecursor", MethodCodecs.standard, 14, false)
            .setMethodCallHandler(handler)
    }

    /**
     * Points the output's writer back at this handler, so that the schema writes in writeGroup go
     * through it.
     */
    constructor(output: ProtoOutput) : this(9, output) {
        val charset = InternalCharsets.utf8
        output.writer = this
    }

    constructor(initial: Boolean) : this(4, AtomicBoolean(initial))

    /**
     * Incoming keyboard-channel method calls are routed to a MessageBridge that wraps this
     * handler.
     */
    constructor(messenger: ChannelMessenger) : this(21, null) {
        val handler = MessageBridge(this)
        ChannelBundle(messenger, "flutter/keyboard", MethodCodecs.standard, 14, false)
            .setMethodCallHandler(handler)
    }

    constructor(registry: RegistryContext) : this(24, CopyOnWriteArrayList<Any?>()) {
        HashMap<Any?, Any?>()
    }

    /**
     * Kind 6 expects an AuthTask delegate and passes it to AuthTask's static a. Every other kind
     * treats delegate as a PayTask.
     */
    override fun dismissLoading() {
        when (kind) {
            6 -> AuthTask.a(delegate as AuthTask)
            else -> (delegate as PayTask).dismissLoading()
        }
    }

    /**
     * Wraps the collector in CollectorAdapter with mode 0 before passing it on to the bridge.
     */
    override suspend fun collect(collector: ValueCollector) {
        (delegate as MessageBridge).collect(CollectorAdapter(collector, 0))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMethodCall(call: MessageBridge, result: CallResult) {
        when (kind) {
            // Answers only Localization.getStringResource, and only when the bridge's second slot
            // holds a handler. That handler must be one whose delegate is LocaleResources.
            22 -> {
                val bridge = delegate as MessageBridge
                if (bridge.second as PlatformChannelHandler? != null) {
                    if ((call.first as String) != "Localization.getStringResource") {
                        result.notImplemented()
                    } else {
                        // If the key is missing, JSONException is thrown and reported as an
                        // "error" result. If the locale is absent, the default resources are used.
                        val args = JSONObject(call.second as Map<*, *>)
                        try {
                            val key = args.getString("key")
                            val locale = if (args.has("locale")) args.getString("locale") else null
                            result.success((bridge.second as PlatformChannelHandler).getLocalizedString(key, locale))
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                        }
                    }
                }
            }
            else -> {
                // Mouse-cursor path: the delegate is the outer handler, and its own delegate must
                // be the handler that owns the rendering view.
                val channel = delegate as PlatformChannelHandler
                if (channel.delegate as PlatformChannelHandler? != null) {
                    val method = call.first as String?
                    try {
                        if (method == "activateSystemCursor") {
                            // A missing kind arrives as null, and setSystemCursor maps null to the
                            // default cursor.
                            val cursorKind = (call.second as HashMap<String, Any?>)["kind"] as String?
                            try {
                                (channel.delegate as PlatformChannelHandler).setSystemCursor(cursorKind)
                            } catch (e: Exception) {
                                // The method returns right after reporting the error, so
                                // success(true) is never sent after a failed cursor change.
                                result.error("error", "Error when setting cursors: " + e.message, null)
                                return
                            }
                            result.success(true)
                        }
                    } catch (e: Exception) {
                        result.error("error", "Unhandled error: " + e.message, null)
                    }
                }
            }
        }
    }

    /**
     * Forwards registration, including the task queue, to the engine messenger. The two-argument
     * overload below passes a null queue.
     */
    override fun setMessageHandler(channel: String, handler: IncomingHandler?, taskQueue: HandleToken?) {
        (delegate as EngineMessenger).setMessageHandler(channel, handler, taskQueue)
    }

    override fun onBindingReported(status: ConnectionStatus) {
        val client = delegate as com.google.android.gms.common.internal.a
        // Status code 0 calls client.l with client.w and stops there. Any other code goes to the
        // connection-failure listener in client.o, if one is set.
        if (status.statusCode == 0) {
            client.l(null, client.w)
            return
        }
        val callbacks = client.o
        if (callbacks != null) {
            (callbacks.listener as ConnectionFailureListener).onConnectionFailed(status)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: MessageBridge) {
        val channel = delegate as ChannelBundle
        if (channel.handler as io.flutter.view.a? == null) {
            reply.reply(null)
            return
        }
        // type must be present and must be a String, or the cast throws before any reply is sent.
        // data is required only by the tooltip and announce branches.
        val map = message as HashMap<String, Any?>
        val type = map["type"] as String
        val data = map["data"] as HashMap<String, Any?>?
        when (type) {
            "tooltip" -> data!!["message"] as String?
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val accessibility = channel.handler as io.flutter.view.a
                    // On SDK 36 and above, the announcement still goes through after the warning;
                    // only a log line is added.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    accessibility.a.a.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // The tap, focus and longPress branches differ only in the second argument passed
                // to g: 1, 8 and 2. Each branch does nothing when nodeId is absent.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    (channel.handler as io.flutter.view.a).a.g(nodeId, 1)
                }
            }
            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    (channel.handler as io.flutter.view.a).a.g(nodeId, 8)
                }
            }
            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    (channel.handler as io.flutter.view.a).a.g(nodeId, 2)
                }
            }
            else -> {}
        }
        reply.reply(null)
    }

    /**
     * Kind 10 returns a new ChannelBundle on every call, built from the Context held by the inner
     * handler. Every other kind returns the delegate itself.
     */
    override fun get(): Any? {
        when (kind) {
            10 -> {
                val context = (delegate as PlatformChannelHandler).delegate as Context
                val queue = HandleToken(24)
                val options = OptionSet(24)
                return ChannelBundle(context, queue, options, 7)
            }
            else -> return delegate
        }
    }

    override fun send(channel: String, message: ByteBuffer?, callback: ReplyCallback?) {
        (delegate as EngineMessenger).send(channel, message, callback)
    }

    override fun makeBackgroundTaskQueue(options: OptionSet): HandleToken {
        return (delegate as EngineMessenger).makeBackgroundTaskQueue(options)
    }

    /**
     * The delegate must be a MessageBridge whose first slot is the rendering view that receives
     * the pointer icon.
     */
    fun setSystemCursor(kind: String?) {
        val view: View = (delegate as MessageBridge).first as RenderView
        val defaultCursor = 1000
        // Cursor names to system pointer icon types, built once and cached.
        var cursors = MessageBridge.cursorTypes
        if (cursors == null) {
            cursors = IndexedMap(0)
            cursors.put("alias", 1010)
            cursors.put("allScroll", 1013)
            cursors.put("basic", defaultCursor)
            cursors.put("cell", 1006)
            cursors.put("click", 1002)
            cursors.put("contextMenu", 1001)
            cursors.put("copy", 1011)
            cursors.put("forbidden", 1012)
            cursors.put("grab", 1020)
            cursors.put("grabbing", 1021)
            cursors.put("help", 1003)
            cursors.put("move", 1013)
            cursors.put("none", 0)
            cursors.put("noDrop", 1012)
            cursors.put("precise", 1007)
            cursors.put("text", 1008)
            cursors.put("resizeColumn", 1014)
            cursors.put("resizeDown", 1015)
            cursors.put("resizeDownLeft", 1016)
            cursors.put("resizeDownRight", 1017)
            cursors.put("resizeLeft", 1014)
            cursors.put("resizeLeftRight", 1014)
            cursors.put("resizeRight", 1014)
            cursors.put("resizeRow", 1015)
            cursors.put("resizeUp", 1015)
            cursors.put("resizeUpDown", 1015)
            cursors.put("resizeUpLeft", 1017)
            cursors.put("resizeUpRight", 1016)
            cursors.put("resizeUpLeftDownRight", 1017)
            cursors.put("resizeUpRightDownLeft", 1016)
            cursors.put("verticalText", 1009)
            cursors.put("wait", 1004)
            cursors.put("zoomIn", 1018)
            cursors.put("zoomOut", 1019)
            MessageBridge.cursorTypes = cursors
        }
        // An unknown or null name falls back to defaultCursor, the same value as "basic". For
        // example, "resizeUp" gives 1015 and "spin" gives 1000.
        val cursor = cursors.getOrDefault(kind, defaultCursor) as Int
        view.pointerIcon = PointerIcon.getSystemIcon(view.context, cursor)
    }

    fun decodeBitmap(buffer: ByteBuffer, request: DecodeRequest?): Bitmap? {
        // The request argument is not read. Decoding uses HeaderListener(this) as the header
        // callback.
        val source = ImageDecoder.createSource(buffer)
        try {
            return ImageDecoder.decodeBitmap(source, HeaderListener(this))
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    // Merges the standard property list with the Nikon vendor catalogs (0x9439, falling back to 0x90CA).
    suspend fun loadPropertyCatalog(session: PtpSession, info: PtpDeviceInfo): PropertyCatalog {
        // Progress and failures are reported through the delegate LogSink.
        val log = delegate as LogSink
        val supported = info.devicePropertiesSupported
        val standard = ArrayList<PropertyCodeValue>(CollectionUtil.capacityFor(supported))
        val size = supported.size
        var i = 0
        while (i < size) {
            val code = supported[i] as PropertyCode
            i++
            standard.add(PropertyCodeValue(code.code.toInt() and 0xffff))
        }
        var modern: List<*> = emptyList<Any?>()
        var legacy: List<*> = emptyList<Any?>()
        // The first vendor catalog is queried only when the device lists the operation. A failure
        // is logged and treated as an empty list.
        if (PtpUtils.supportsOperation((-27591).toShort(), info.operationsSupported)) {
            val result = runCatching { session.getObjectTimestamp(13) as List<*> }
            val error = result.exceptionOrNull()
            if (error != null) {
                PtpUtils.logFailure("Modern Nikon property catalog 0x9439 failed: ", error.message, log)
            }
            modern = result.getOrDefault(emptyList<Any?>())
        }
        // The legacy catalog is tried only when the first one produced nothing, so at most one
        // vendor list is ever non-empty.
        if (modern.isEmpty() && PtpUtils.supportsOperation((-28470).toShort(), info.operationsSupported)) {
            val result = runCatching { session.getNikonPresetNames() as List<*> }
            val error = result.exceptionOrNull()
            if (error != null) {
                PtpUtils.logFailure("Legacy Nikon property catalog 0x90CA failed: ", error.message, log)
            }
            legacy = result.getOrDefault(emptyList<Any?>())
        }
        // Duplicates across the three lists collapse before sorting. For example, standard [5, 3]
        // plus modern [3, 9] gives merged [3, 5, 9] with size 3, while the reported counts stay 2,
        // 2 and 0.
        val merged = ListUtil.sortedOf(ListUtil.distinctOf(ListUtil.concat(ListUtil.concat(standard, modern), legacy)))
        log.invoke(
            "Property catalog: standard=${standard.size} modern9439=${modern.size} legacy90CA=${legacy.size} merged=${merged.size}"
        )
        return PropertyCatalog(merged, standard.size, modern.size, legacy.size)
    }

    fun currentState(): ProgressState {
        // Reads the StateCell without retrying, so the value may already be stale when the caller
        // uses it.
        return (delegate as StateCell).currentValue() as ProgressState
    }

    fun getLocalizedString(key: String, locale: String?): String? {
        val appContext = (delegate as LocaleResources).context
        // A locale argument builds a context from a copy of the app configuration, so the
        // application's own configuration is left unchanged.
        val context = if (locale != null) {
            val parsed: Locale = LocaleResources.parseLocale(locale)
            val configuration = Configuration(appContext.resources.configuration)
            configuration.setLocale(parsed)
            appContext.createConfigurationContext(configuration)
        } else {
            appContext
        }
        val packageName = appContext.packageName
        // The lookup always uses the app's package name. getIdentifier returns 0 for an unknown
        // key, and that case gives null.
        val identifier = context.resources.getIdentifier(key, "string", packageName)
        if (identifier != 0) {
            return context.resources.getString(identifier)
        }
        return null
    }

    suspend fun runSuspending(block: suspend () -> Any?): Any? {
        val mutex = delegate as CoroutineMutex
        // unlock runs in finally, so the lock is released even when block throws or is cancelled.
        mutex.lock()
        try {
            return block()
        } finally {
            mutex.unlock(null)
        }
    }

    // Replaces the current state unless it is terminal or outranks the new one.
    fun updateState(next: ProgressState) {
        // Compare-and-set loop: each pass reads the state, decides the replacement and retries if
        // another thread changed the cell in between.
        val cell = delegate as StateCell
        var expected: Any?
        var updated: Any?
        do {
            expected = cell.currentValue()
            val current = expected as ProgressState?
            updated = current
            // Examples: if the current state is ranked with priority 2, a next state with priority
            // 3 replaces it, while an equal priority keeps it. A terminal state is written back
            // unchanged.
            if (current is ReplaceableState || current == StateDefaults.initial) {
                updated = next
            } else if (current is RankedState) {
                if (next.priority > current.priority) {
                    updated = next
                }
            } else if (current !is TerminalState) {
                Failures.noWhenBranchMatched()
                return
            }
            // Null on either side is swapped for the marker before compareAndSet, so an empty cell
            // can be compared and written.
            val nullMarker = StateSymbols.nullValue
            if (expected == null) {
                expected = nullMarker
            }
            if (updated == null) {
                updated = nullMarker
            }
        } while (!cell.compareAndSet(expected, updated))
    }

    // Writes the message as a group: start-group tag (3), body, end-group tag (4).
    @Throws(IOException::class)
    fun writeGroup(fieldNumber: Int, value: Any?, schema: MessageSchema2) {
        // writeTag takes field number and wire type. For field 5, the tags are (5, 3) before the
        // body and (5, 4) after it.
        val output = delegate as ProtoOutput
        val message = value as ProtoMessage?
        output.writeTag(fieldNumber, 3)
        schema.writeTo(message, output.writer)
        output.writeTag(fieldNumber, 4)
    }

    /**
     * Same registration as the three-argument overload, with no task queue.
     */
    override fun setMessageHandler(channel: String, handler: IncomingHandler?) {
        (delegate as EngineMessenger).setMessageHandler(channel, handler, null)
    }
}
