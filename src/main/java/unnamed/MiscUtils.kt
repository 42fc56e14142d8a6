/*
 * Collects standalone helpers for channel construction, hashing, trade-token parsing and storage,
 * exception suppression, producer close waiting, display metrics, collections, file names and
 * media classification. The only shared mutable state is lastActionTime, guarded by the object's
 * monitor inside isThrottled. saveTradeToken depends on parseTradeToken, and mediaTypeWithCodec
 * falls back to mediaTypeOf; the other helpers do not call each other.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.SystemClock
import android.text.TextUtils
import android.view.WindowManager
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.suspendCancellableCoroutine

object MiscUtils {
    val nullSentinel = Dispatcher("NULL", 3)
    val uninitializedSentinel = Dispatcher("UNINITIALIZED", 3)

    /**
     * Negative codes select special modes: -1 always yields ChannelBuffered(1, DROP_OLDEST) and
     * rejects other policies, while 0 and -2 fall back to a size-one ChannelBuffered for
     * non-suspending policies, e.g. createChannel(0, DROP_LATEST) gives ChannelBuffered(1,
     * DROP_LATEST).
     */
    fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): ChannelBuffer? {
        when (capacity) {
            // conflated
            -1 -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND) return ChannelBuffered(1, BufferOverflow.DROP_OLDEST)
                Logger2.illegalArgument("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                return null
            }
            // rendezvous
            0 -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND) return ChannelBuffer(0)
                return ChannelBuffered(1, onBufferOverflow)
            }
            // unlimited
            Int.MAX_VALUE -> return ChannelBuffer(Int.MAX_VALUE)
            // default buffered capacity
            -2 -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND) return ChannelBuffer(ChannelDefaults.defaultBuffer)
                return ChannelBuffered(1, onBufferOverflow)
            }
        }
        if (onBufferOverflow == BufferOverflow.SUSPEND) return ChannelBuffer(capacity)
        return ChannelBuffered(capacity, onBufferOverflow)
    }

    /**
     * Empty input (per BitMath.isEmpty) or any exception gives null; each digest byte becomes two
     * lowercase hex digits, so the 20-byte digest yields 40 characters.
     */
    fun sha1Hex(s: String?): String? {
        return try {
            if (BitMath.isEmpty(s)) null
            else {
                val dig = MessageDigest.getInstance("SHA-1")
                dig.update(s!!.toByteArray(Charsets.UTF_8))
                val b = dig.digest()
                val sb = StringBuilder()
                for (x in b) sb.append(String.format("%02x", x))
                sb.toString()
            }
        } catch (e: Exception) { null }
    }

    /**
     * Only whether a token was found is logged, never the token itself; any Throwable is logged
     * and swallowed.
     */
    fun saveTradeToken(trace: PayTrace, context: Context, message: String?) {
        try {
            val token = parseTradeToken(message)
            AppLogger.log("mspl", "trade token found: ${!TextUtils.isEmpty(token)}")
            if (!TextUtils.isEmpty(token)) BooleanCombiner.savePreference(trace, context, "pref_trade_token", token)
        } catch (t: Throwable) {
            CommonUtils.logError(trace, "biz", "SaveTradeTokenError", t)
            AppLogger.logThrowable(t)
        }
    }

    var lastActionTime: Long = -1L

    /**
     * Only accepted calls move lastActionTime, so from a fresh state calls at 10000, 11500 and
     * 13000 ms return false, true, false; the lock makes the check and update atomic.
     */
    fun isThrottled(): Boolean {
        synchronized(this) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastActionTime < 3000L) return true
            lastActionTime = now
        }
        return false
    }

    /**
     * Each segment shaped result={...} loses its 8-character prefix and closing brace, then its
     * &-separated fields are searched for trade_token; break leaves only the inner loop, so a
     * later matching segment overrides. Example: x;result={a=1&trade_token="ab"} gives ab.
     */
    fun parseTradeToken(body: String?): String? {
        if (TextUtils.isEmpty(body)) return null
        body!!
        var token: String? = null
        val tmpArr = body.split(";")
        for (i in tmpArr.indices) {
            if (tmpArr[i].startsWith("result={") && tmpArr[i].endsWith("}")) {
                val tmpStr = tmpArr[i].substring(8, tmpArr[i].length - 1)
                val rest = tmpStr.split("&")
                for (j in rest.indices) {
                    if (rest[j].startsWith("trade_token=\"") && rest[j].endsWith("\"")) {
                        // 13 is the length of trade_token=" and the last character is the closing
                        // quote.
                        token = rest[j].substring(13, rest[j].length - 1)
                        break
                    } else if (rest[j].startsWith("trade_token=")) {
                        token = rest[j].substring(12)
                        break
                    }
                }
            }
        }
        return token
    }

    /**
     * Self-suppression is skipped because Throwable.addSuppressed rejects it with
     * IllegalArgumentException; a null SdkVersion.value takes the direct call.
     */
    fun addSuppressedSafe(e: Throwable, suppressed: Throwable) {
        if (e !== suppressed) {
            val apiVersion = SdkVersion.value
            // Older platforms go through the reflective method instead
            if (apiVersion != null && apiVersion < 19) {
                SuppressedExceptions.ADD_SUPPRESSED_METHOD?.invoke(e, suppressed)
            } else {
                e.addSuppressed(suppressed)
            }
        }
    }

    /**
     * onClose runs in finally, so it fires whether the close handler resumes the wait or the
     * coroutine is cancelled; a caller whose job is not scope is reported without suspending.
     */
    suspend fun awaitClose2(scope: HandlerJob, onClose: () -> Unit) {
        if (coroutineContext[ArrayParser.jobKey] !== scope) {
            Logger2.illegalState("awaitClose() can only be invoked from the producer context")
            return
        }
        try {
            suspendCancellableCoroutine<Unit> { cont ->
                scope.invokeOnClose(CloseHandler(cont))
            }
        } finally {
            onClose()
        }
    }

    /**
     * Sends the Activity's maximum window width and height plus density to FlutterJNI, e.g. bounds
     * 0,0,1080,2400 send 1080 and 2400; no Activity or inverted bounds send nothing.
     */
    fun updateDisplayMetrics(context: Context, holder: Engine) {
        val activity = findActivity(context) ?: return
        val windowMetrics = activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics
        val bounds = windowMetrics.bounds
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        if (left > right) { Logger2.invalidArgument(MessageFormat.join("Left must be less than or equal to right, left: ", left, ", right: ", right)) }
        else if (top > bottom) { Logger2.invalidArgument(MessageFormat.join("top must be less than or equal to bottom, top: ", top, ", bottom: ", bottom)) }
        else holder.flutterJNI.updateDisplayMetrics(0, Rect(left, top, right, bottom).width().toFloat(),
            Rect(left, top, right, bottom).height().toFloat(), context.getResources().getDisplayMetrics().density)
    }

    /**
     * Activity is tested before ContextWrapper because an Activity is itself a ContextWrapper;
     * wrappers unwrap recursively.
     */
    fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.getBaseContext())
        null -> null
        else -> null
    }

    /**
     * Keeps set's order, then the iterable's new elements; capacity targets set.size plus a
     * collection's size, or twice set.size otherwise, e.g. 3 and a 5-element list give 8.
     */
    fun <T> unionSet(set: Set<T>, iterable: Iterable<T>): LinkedHashSet<T> {
        val num = when (iterable) { is Collection<T> -> iterable.size; else -> null }
        val expectedSize = if (num != null) set.size + num else set.size * 2
        val linkedHashSet = LinkedHashSet<T>(MapBuilders.mapCapacity(expectedSize))
        linkedHashSet.addAll(set)
        linkedHashSet.addAll(iterable)
        return linkedHashSet
    }

    fun fillNulls(items: Array<Any?>, from: Int, to: Int) {
        for (i in from until to) items[i] = null
    }

    /**
     * Keeps the name after the last slash or backslash, turns characters outside letters, digits,
     * dot, underscore, space and hyphen into underscores, and drops leading dots, e.g.
     * dir/a:b?.jpg becomes a_b_.jpg.
     */
    fun sanitizeFileName(s: String): String {
        var x = s
        x = StringUtils.substringAfterLast(x, '/', x)
        x = StringUtils.substringAfterLast(x, '\\', x)
        x = Pattern.compile("[^A-Za-z0-9._ -]").matcher(x).replaceAll("_")
        x = StringUtils.trim(x).toString().trimStart('.')
        x = StringUtils.truncate(180, x)
        return if (StringUtils.isBlank(x)) "camera-media.bin" else x
    }

    fun singletonSet(element: Any?): Set<Any?> = Collections.singleton(element)

    /**
     * An element identical to self prints as (this Collection) so a self-containing collection
     * does not recurse through toString.
     */
    fun joinElements(items: Array<Any?>, offset: Int, count: Int, self: ListResult): String {
        val sb = StringBuilder(count * 3 + 2)
        sb.append("[")
        for (index in 0 until count) {
            if (index > 0) sb.append(", ")
            val element: Any? = items[offset + index]
            if (element === self) sb.append("(this Collection)") else sb.append(element)
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the device locale; a name without a dot has an
     * empty extension and maps to Other.
     */
    fun mediaTypeOf(fileName: String): MediaKind = when (StringUtils.substringAfterLast(fileName, '.', "").lowercase(Locale.ROOT)) {
        "hif", "jpg", "nef", "nrw", "png", "tif", "heic", "heif", "jpeg", "tiff" -> MediaKind.Image
        "avi", "mp4", "mov", "nev", "r3d" -> MediaKind.Video
        else -> MediaKind.Other
    }

    /**
     * The code is read as unsigned 16-bit, so a Short of -1 becomes 65535; code 12288 with
     * clip.R3D gives Video, while unlisted codes fall back to mediaTypeOf.
     */
    fun mediaTypeWithCodec(fileName: String, formatCode: Short): MediaKind {
        val codecs = ArrayUtils.toSet(arrayOf(0, 12288))
        val codec = formatCode.toInt() and 0xffff
        // Raw video clips may report a generic format code, so their extension decides
        if (codec in codecs && setOf("nev", "r3d").contains(StringUtils.substringAfterLast(fileName, '.', "").lowercase(Locale.ROOT)))
            return MediaKind.Video
        return when (codec) {
            12288, 14344, 14349, 14336, 14337, 45568 -> MediaKind.Image
            12301, 47490, 45569, 45570 -> MediaKind.Video
            else -> mediaTypeOf(fileName)
        }
    }
}
