/*
 * Static helpers that do not depend on one another except where noted: awaiting a list of
 * Deferreds, merging coroutine contexts, picking a vendor helper from the device brand, recursive
 * directory deletion, bit tests, binary search on sorted primitive arrays, a HEIF header check,
 * card status text, plugin registration by reflection, map merging and hex formatting.
 * getVendorHelper reads vendor properties through getSystemProperty. describeCardStatus tests each
 * table bit with isBitSet. newCoroutineContext builds on combineContexts. deleteDirectory recurses
 * into itself for subdirectories.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.UndispatchedCoroutine;

public abstract class CommonUtils2 {
    /**
     * Zero-length arrays are kept as shared constants so callers can return them instead of
     * allocating new empty arrays.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final ApiFeature CLIENT_TELEMETRY = new ApiFeature("CLIENT_TELEMETRY", -1, 1L, false);
    public static final ApiFeature[] CLIENT_TELEMETRY_FEATURES = {CommonUtils2.CLIENT_TELEMETRY};

    /**
     * Suspends until every Deferred in the list completes and returns the result of the
     * cancellable continuation; an empty list returns EmptyList.INSTANCE at once without
     * suspending.
     */
    public static final Object awaitAll(ArrayList arrayList, SuspendingContinuation continuation) {
        if (arrayList.isEmpty()) {
            return EmptyList.INSTANCE;
        }
        Deferred[] deferreds = (Deferred[]) arrayList.toArray(new Deferred[0]);
        DisposableHandles disposableHandles = new DisposableHandles(deferreds);
        // Mode 1 is passed to the cancellable continuation, and initCancellability must run before
        // any completion handler can resume it.
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(Checks.intercepted(continuation), 1);
        cancellableContinuationImpl.initCancellability();
        int length = deferreds.length;
        AwaitNode[] awaitNodeArr = new AwaitNode[length];
        for (int i = 0; i < length; i++) {
            Deferred deferred = deferreds[i];
            ((Job) deferred).start();
            AwaitNode awaitNode = new AwaitNode(disposableHandles, cancellableContinuationImpl);
            // The returned handle is kept on the node so the completion registration can be
            // disposed later.
            awaitNode.handle = deferred.invokeOnCompletion(awaitNode);
            awaitNodeArr[i] = awaitNode;
        }
        CompletionBarrier completionBarrier = new CompletionBarrier(awaitNodeArr);
        for (int i2 = 0; i2 < length; i2++) {
            AwaitNode awaitNode2 = awaitNodeArr[i2];
            awaitNode2.getClass();
            // Only after all nodes exist can the shared barrier be built and written into each
            // node, with a volatile store at the AwaitNode.handleField offset so handler threads
            // see it.
            Unsafe2.UNSAFE.putObjectVolatile(awaitNode2, AwaitNode.handleField, completionBarrier);
        }
        // If every Deferred had already finished while handlers were being registered, the
        // continuation is complete, so the barrier's cancelAll runs at once instead of being
        // registered for cancellation.
        if (!cancellableContinuationImpl.isCompleted()) {
            cancellableContinuationImpl.invokeOnCancellation(completionBarrier);
        } else {
            completionBarrier.cancelAll();
        }
        return cancellableContinuationImpl.getResult();
    }

    // Picks a vendor-specific helper from the device brand or the vendor system properties.
    public static VendorHelper getVendorHelper() {
        String str = Build.BRAND;
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("huawei") || str.equalsIgnoreCase("honor") || str.equalsIgnoreCase("华为")) {
                return new CommandCodec(26);
            }
            if (str.equalsIgnoreCase("xiaomi") || str.equalsIgnoreCase("redmi") || str.equalsIgnoreCase("meitu") || str.equalsIgnoreCase("小米") || str.equalsIgnoreCase("blackshark")) {
                return new SchemaFactory();
            }
            if (str.equalsIgnoreCase("vivo")) {
                return new VivoHelper();
            }
            if (str.equalsIgnoreCase("oppo") || str.equalsIgnoreCase("oneplus") || str.equalsIgnoreCase("realme")) {
                OppoHelper oppoHelper = new OppoHelper();
                oppoHelper.enabled = false;
                return oppoHelper;
            }
            if (str.equalsIgnoreCase("lenovo") || str.equalsIgnoreCase("zuk")) {
                LenovoHelper lenovoHelper = new LenovoHelper();
                lenovoHelper.firstFlag = false;
                lenovoHelper.secondFlag = false;
                return lenovoHelper;
            }
            if (str.equalsIgnoreCase("nubia")) {
                return new CommandCodec(27);
            }
            if (str.equalsIgnoreCase("samsung")) {
                return new CommandCodec(28);
            }
            // Reached only for a non-empty brand that matched none of the names above, so a device
            // reporting either property still maps to CommandCodec(26), even a Meizu one, because
            // that check comes later.
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String harmonyVersion = getSystemProperty("hw_sc.build.platform.version");
            if (!TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(harmonyVersion)) {
                return new CommandCodec(26);
            }
            if (str.equalsIgnoreCase("meizu") || str.equalsIgnoreCase("mblu")) {
                return new DeviceServiceHelper(27);
            }
        }
        // Null when the brand is empty or unmatched, so callers must handle a missing helper.
        return null;
    }

    /**
     * Reads a property through the hidden android.os.SystemProperties.get by reflection, with a
     * null receiver because the method is static.
     */
    public static String getSystemProperty(String str) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, str);
        } catch (Throwable unused) {
            // Any failure, including a missing class or method, yields an empty string, which
            // callers treat the same as an unset property.
            return "";
        }
    }

    /**
     * Deletes depth-first, emptying subdirectories before their parent, because File.delete cannot
     * remove a non-empty directory; delete results are ignored and a missing path or plain file is
     * left untouched.
     */
    public static void deleteDirectory(String str) {
        File file = new File(str);
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null on an I/O error; then no children are visited, but the
            // directory delete is still attempted.
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.isDirectory()) {
                        deleteDirectory(file2.getAbsolutePath());
                    } else {
                        file2.delete();
                    }
                }
            }
            file.delete();
        }
    }

    public static final boolean isBitSet(long j, int i) {
        // Java masks a long shift distance to its low six bits, so i is taken modulo 64; for
        // example j = 10 (binary 1010) with i = 1 gives true.
        return (j & (1L << i)) != 0L;
    }

    /**
     * Searches the first i elements, which must be ascending, and returns a matching index or
     * ~insertionPoint; for [1, 3, 5] with i = 3 and key 4, lo moves to 2, hi to 1, and the result
     * is ~2 = -3.
     */
    public static final int binarySearch(int[] iArr, int i, int i2) {
        iArr.getClass();
        int i3 = i - 1;
        int i4 = 0;
        while (i4 <= i3) {
            // The unsigned shift halves the sum correctly even when lo + hi overflows int.
            int i5 = (i4 + i3) >>> 1;
            int i6 = iArr[i5];
            if (i6 < i2) {
                i4 = i5 + 1;
            } else if (i6 <= i2) {
                return i5;
            } else {
                i3 = i5 - 1;
            }
        }
        return ~i4;
    }

    /**
     * Same search on a long array, again limited to the first i elements.
     */
    public static final int binarySearch(long[] jArr, int i, long j2) {
        jArr.getClass();
        int i3 = i - 1;
        int i4 = 0;
        while (i4 <= i3) {
            int i5 = (i4 + i3) >>> 1;
            long j = jArr[i5];
            if (j < j2) {
                i4 = i5 + 1;
            } else if (j <= j2) {
                return i5;
            } else {
                i3 = i5 - 1;
            }
        }
        return ~i4;
    }

    // Checks for an "ftyp" box with a HEIF brand.
    public static final boolean isHeif(byte[] bArr) {
        bArr.getClass();
        // Arrays shorter than 12 bytes are rejected before any byte is read, so the indexed reads
        // cannot go out of bounds.
        if (bArr.length < 12 || bArr[4] != 102 || bArr[5] != 116 || bArr[6] != 121 || bArr[7] != 112) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing independent of the device language before the result
        // is matched against the six accepted brand strings.
        String lowerCase = StringDecoder.decode(bArr, 4).toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        return ArrayUtils.asList(new String[]{"heic", "heix", "hevc", "hevx", "mif1", "msf1"}).contains(lowerCase);
    }

    public static final CoroutineContext combineContexts(CoroutineContext coroutineContext, CoroutineContext coroutineContext2, boolean z) {
        // Each context is folded to a Boolean starting from FALSE; when both folds give false, the
        // contexts are simply added.
        boolean booleanValue = ((Boolean) coroutineContext.fold(Boolean.FALSE, new FunctionDispatcher(2))).booleanValue();
        boolean booleanValue2 = ((Boolean) coroutineContext2.fold(Boolean.FALSE, new FunctionDispatcher(2))).booleanValue();
        if (!booleanValue && !booleanValue2) {
            return coroutineContext.plus(coroutineContext2);
        }
        FunctionDispatcher functionDispatcher = new FunctionDispatcher(3);
        EmptyCoroutineContext emptyCoroutineContext2 = EmptyCoroutineContext.INSTANCE;
        // Otherwise the first context is rebuilt by folding from the empty context, and the second
        // is rebuilt only when its own flag was true.
        CoroutineContext coroutineContext3 = (CoroutineContext) coroutineContext.fold(emptyCoroutineContext2, functionDispatcher);
        if (booleanValue2) {
            coroutineContext2 = (CoroutineContext) coroutineContext2.fold(emptyCoroutineContext2, new FunctionDispatcher(4));
        }
        // In CoroutineContext.plus the right-hand elements replace left-hand ones with the same
        // key, so the second context wins on clashes.
        return coroutineContext3.plus(coroutineContext2);
    }

    public static final CoroutineContext newCoroutineContext(CoroutineScope coroutineScope, CoroutineContext coroutineContext) {
        // Elements from the given context override the scope's elements that share a key.
        CoroutineContext i = combineContexts(coroutineScope.getCoroutineContext(), coroutineContext, true);
        CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
        // The default dispatcher is appended only when the context is not already it and holds
        // no ContinuationInterceptor.
        if (i == coroutineDispatcher || i.get(ContinuationInterceptor.Key) != null) {
            return i;
        }
        return i.plus(coroutineDispatcher);
    }

    // Turns a status bit mask into a readable description.
    public static final String describeCardStatus(long j) {
        // A zero mask means no blocking condition is set.
        if (j == 0) {
            return "Ready";
        }
        IndexPair[] pairs = new IndexPair[]{new IndexPair(0, "No card inserted"), new IndexPair(1, "Card access error"), new IndexPair(2, "Card not formatted"), new IndexPair(3, "No free space on card"), new IndexPair(9, "Buffered images/videos pending"), new IndexPair(10, "Already recording video"), new IndexPair(11, "Card is protected"), new IndexPair(12, "Live View enlarged display active"), new IndexPair(13, "Photo mode active"), new IndexPair(14, "Camera not in application mode"), new IndexPair(18, "Sequence error"), new IndexPair(19, "Temperature / lens warning"), new IndexPair(20, "RAW video destination invalid for current card")};
        Iterable iterable = Lists.listOf(pairs);
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            // Each pair's first value is a bit index, so a mask with bits 0 and 1 set selects the
            // first two pairs, in table order.
            if (isBitSet(j, ((Number) ((IndexPair) obj).first).intValue())) {
                arrayList.add(obj);
            }
        }
        String joined = StringUtils.joinToString(arrayList, " • ", null, null, new FunctionDispatcher(16), 30);
        // A blank join means only bits missing from the table are set, such as bit 4 alone; the
        // raw mask is then shown as upper-case hex left-padded to 8 digits, so "10" becomes
        // "Blocked (0x00000010)".
        if (StringUtils.isBlank(joined)) {
            String hex = Checks.toHexString(j).toUpperCase(Locale.ROOT);
            return StringConcat.concat("Blocked (0x", StringUtils.padStart(hex, 8, '0'), ")");
        }
        return joined;
    }

    public static void registerGeneratedPlugins(Engine engine) {
        try {
            // registerWith is looked up by reflection and called statically; any Exception is
            // logged and swallowed, so the engine continues without the generated plugins.
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", Engine.class).invoke(null, engine);
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + engine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }

    public static String truncate(String str) {
        // Strings up to 127 characters are returned unchanged; a 200-character string keeps its
        // first 127.
        if (str.length() <= 127) {
            return str;
        }
        return str.substring(0, 127);
    }

    /**
     * kotlinx's own: null unless the continuation is a stack frame and the context is marked as
     * undispatched; then the nearest undispatched caller saves the thread context.
     */
    public static final UndispatchedCoroutine updateUndispatchedCompletion(Continuation continuation, CoroutineContext coroutineContext, Object obj) {
        return CoroutineContextKt.updateUndispatchedCompletion(continuation, coroutineContext, obj);
    }

    /**
     * Merges the second map into the first and returns the map that holds the result, which may be
     * a new instance, so callers must use the return value.
     */
    public static final FrozenLinkedMap2 mergeMaps(Object obj, Object obj2) {
        FrozenLinkedMap2 result = (FrozenLinkedMap2) obj;
        AbstractMap other = (FrozenLinkedMap2) obj2;
        // An empty second map returns the first one as it is, frozen or not.
        if (!other.isEmpty()) {
            // A frozen first map is never written to: an empty one is replaced by a fresh map and
            // a non-empty one by a mutable copy, while an already mutable map is updated in place.
            if (!result.isMutable) {
                if (result.isEmpty()) {
                    result = new FrozenLinkedMap2();
                } else {
                    result = new FrozenLinkedMap2(result);
                    result.isMutable = true;
                }
            }
            result.ensureMutable();
            if (!other.isEmpty()) {
                // putAll lets entries from the second map overwrite those with equal keys.
                result.putAll(other);
            }
        }
        return result;
    }

    /** Unsigned lower-case hex of a 32-bit value: -1 gives "ffffffff". */
    public static String uintToHexString(int value) {
        return Integer.toHexString(value);
    }

    /** Unsigned lower-case hex of a byte: -1 gives "ff". */
    public static String toHexString(Byte value) {
        // The 255 mask stops sign extension; without it a byte of -1 would print as "ffffffff"
        // instead of "ff".
        return Integer.toHexString(value & 255);
    }
}
