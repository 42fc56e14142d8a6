/*
 * Gives one object four untyped slots that each method reads as a different type, so it serves as
 * a private SharedPreferences reader and editor, a builder of spanned text, a mutex-guarded
 * one-shot loader, and a sender and handler registrar on a named message channel. The constructor
 * used decides which methods can run, and any other method fails on its casts. In the preference
 * role, removeKey stages removals on a cached editor, and commit writes them and then reloads the
 * preferences.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import java.util.Locale
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred

class PrefStore : Supplier<PrefStore> {

    // Each field holds a different kind of value depending on which constructor built the instance.
    @JvmField
    var context: Any? = null
    @JvmField
    var name: Any? = null
    @JvmField
    var prefs: Any? = null
    @JvmField
    var editor: Any? = null

    /**
     * The named preferences are opened in private mode only when a context is given. With a null
     * context prefs stays null, so readString returns the empty string and removeKey does nothing.
     */
    constructor(
        ctx: Context?,
        xmlPrefName: String?
    ) {
        prefs = null
        editor = null
        name = xmlPrefName
        context = ctx
        if (ctx != null) {
            prefs = ctx.getSharedPreferences(xmlPrefName, Context.MODE_PRIVATE)
        }
    }
    constructor(name: Any?, prefs: Any?, editor: Any?, context: Any?) {
        this.name = name
        this.prefs = prefs
        this.editor = editor
        this.context = context
    }
    constructor(messenger: BinaryMessenger2, channelName: String, codec: ChannelCodec, queue: DeviceServiceHelper?) {
        this.prefs = messenger
        this.name = channelName
        this.editor = codec
        this.context = queue
    }
    constructor()

    fun readString(str: String): String? {
        val p = prefs as SharedPreferences?
        if (p != null) {
            val v = p.getString(str, "")
            if (!StringChecks.isEmpty(v)) {
                return v
            }
        }
        return ""
    }

    fun buildSpannedText(): SpannableString? {
        val text = name as String? ?: return null
        val spannable = SpannableString(text)
        val spanRanges = context as List<*>?
        if (spanRanges != null) {
            for (item in spanRanges) {
                val spanRange = item as SpanRange
                // Only ordinals 0 and 1 add a span; a range of any other type is left unmarked.
                val ordinal = MessageFormat.ordinalOf(spanRange.type)
                if (ordinal == 0) {
                    // Range to be read out verbatim by the TTS engine
                    val ttsSpan = TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build()
                    spannable.setSpan(ttsSpan, spanRange.start, spanRange.end, 0)
                } else if (ordinal == 1) {
                    // Range carrying its own language tag
                    val locale = Locale.forLanguageTag((spanRange as PlatformChannel0).localeTag)
                    spannable.setSpan(LocaleSpan(locale), spanRange.start, spanRange.end, 0)
                }
            }
        }

        val url = editor as String?
        if (url != null && url.isNotEmpty()) {
            spannable.setSpan(URLSpan(url), 0, text.length, 0)
        }

        // A non-empty language tag in prefs applies one locale to the whole text, while per-range
        // locales stay on their own ranges.
        val languageTag = prefs as String?
        if (languageTag != null && languageTag.isNotEmpty()) {
            val locale = Locale.forLanguageTag(languageTag)
            spannable.setSpan(LocaleSpan(locale), 0, text.length, 0)
        }
        return spannable
    }

    // While the signal is still pending, delivers a fresh result under the mutex and then completes the signal.
    suspend fun processLocked() {
        // Fast path without the lock once the signal has completed.
        if ((prefs as CompletableDeferred<Unit>).isCompleted) {
            return
        }
        val mutex = name as Mutex2
        mutex.lock()
        try {
            // Checked again under the lock so that a second caller who waited on the mutex does
            // not deliver a second result.
            if (!(prefs as CompletableDeferred<Unit>).isCompleted) {
                awaitAndDeliver()
                (prefs as CompletableDeferred<Unit>).complete(Unit)
            }
        } finally {
            // The mutex is released in finally. If delivery throws, the signal stays incomplete
            // and a later call retries.
            mutex.unlock(null)
        }
    }

    suspend fun awaitAndDeliver() {
        val action = editor as Action
        // A non-empty pending list runs the load as a LoadBlock on the action's runner, and a null
        // or empty list calls load(false) directly. Either result is published to the action's
        // results.
        val pending = context as List<*>?
        val result: LoadResult = if (pending != null && !pending.isEmpty()) {
            action.runner().execute(LoadBlock(action, this, null)) as LoadResult
        } else {
            action.load(false)
        }
        (editor as Action).results.publish(result)
    }

    fun commit() {
        System.currentTimeMillis()

        val e = editor as SharedPreferences.Editor?
        e?.commit()

        // Reload the preferences so later reads see the committed values
        if (prefs != null) {
            val ctx = context as Context?
            if (ctx != null) {
                // Here name must be the preference file name string. The reload happens only when
                // both prefs and the context are non-null.
                prefs = ctx.getSharedPreferences(name as String, Context.MODE_PRIVATE)
            }
        }
    }

    fun removeKey(str: String) {
        // Empty keys and the key "t" are never removed.
        if (!StringChecks.isEmpty(str) && str != "t") {
            var e = editor as SharedPreferences.Editor?
            if (e == null) {
                val p = prefs as SharedPreferences?
                if (p != null) {
                    e = p.edit()
                    // The editor is created on first use and cached, so removals accumulate until
                    // commit writes them.
                    editor = e
                }
            }
            e?.remove(str)
        }
    }

    fun publishMessage(message: Any?, resultCallback: Callback3?) {
        val messenger = prefs as BinaryMessenger2
        val key = name as String
        val codec = editor as ChannelCodec
        val m = codec.encodeMessage(message)
        val ack = resultCallback?.let { Callback2(this, 0, it) }
        messenger.send(key, m, ack)
    }

    override fun get(): PrefStore {
        // Each slot must hold a Supplier. Every call resolves all four and builds a fresh
        // instance, passing the value of the name slot's supplier first as the Executor.
        return PrefStore(
            (this.name as Supplier<*>).get() as Executor,
            (this.prefs as Supplier<*>).get() as CompositeProvider,
            (this.editor as Supplier<*>).get() as Cache,
            (this.context as Supplier<*>).get() as CompositeProvider
        )
    }

    fun subscribe(handler: Listener?) {
        val channel = name as String
        val queue = context as DeviceServiceHelper?
        val messenger = prefs as BinaryMessenger2
        // With a queue, the handler is registered to run on it; without one, the plain
        // registration is used. A null handler is passed on as null in both paths.
        if (queue != null) {
            messenger.setHandlerOnQueue(channel, if (handler != null) MessageHandlerAdapter(this, 5, handler) else null, queue)
            return
        }
        messenger.setHandler(channel, if (handler != null) MessageHandlerAdapter(this, 5, handler) else null)
    }
}
