/*
 * Collects static helpers for device identity, network classification and network keys, version
 * parsing and coroutine plumbing. loadDeviceRecord lazily creates the shared IdentityStore, reads
 * its cached or loaded id and packs it into a DataRecord, which computeChecksum then processes.
 * buildNetworkKey hashes a Wi-Fi SSID and BSSID with hash64 into a "v2." key, which parseV2Key
 * splits apart and matchesKey compares field by field. typeLabel maps connection types to labels
 * that sameType compares, and toCidr masks an IPv4 address down to its network prefix.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class NetworkUtils {
    public static DataRecord deviceRecord;
    public static final Object lock = new Object();

    public static Boolean cachedFlag;

    /**
     * Returns null when ctx is null or the identity store yields an empty id. Otherwise it builds
     * a fresh record stamped with the current time.
     */
    public static DataRecord loadDeviceRecord(Context ctx){
        if (ctx != null) {
            synchronized (lock){
                // Double-checked creation under IdentityStore.instanceLock ensures that initialize
                // runs once on the single store even when callers race. The outer
                // NetworkUtils.lock already serialises calls from this method.
                if (IdentityStore.instance == null) {
                    synchronized (IdentityStore.instanceLock) {
                        if (IdentityStore.instance == null) {
                            (IdentityStore.instance = new IdentityStore(ctx)).initialize();
                        }
                    }
                }
                IdentityStore identity = IdentityStore.instance;
                String uuid;
                // Locking the store keeps the cachedId read and the fallback load from
                // interleaving with other code that locks the same store.
                synchronized (identity) {
                    uuid = identity.cachedId;
                    if (uuid == null) {
                        uuid = identity.load();
                    }
                }
                if (!StringUtils2.isEmpty(uuid)) {
                    // Only one trailing newline is removed, so an id read as "abc\n" becomes
                    // "abc".
                    if (uuid.endsWith("\n")) {
                        uuid = uuid.substring(0, uuid.length() - 1);
                    }
                    DataRecord record = new DataRecord();
                    record.name = "";
                    record.path = "";
                    record.mimeType = "";
                    record.uri = "";
                    record.lastModified = 0L;
                    long lastModified = System.currentTimeMillis();
                    String model = CameraProtocolUtils.getCloudUuid();
                    // The cloud uuid fills both name and mimeType, while uri carries the device id
                    // and path stays empty.
                    record.name = record.mimeType = model;
                    record.lastModified = lastModified;
                    record.path = "";
                    record.uri = uuid;
                    computeChecksum(record);
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Returns "0" for no context, no active network or any other transport type, and "1" for
     * mobile. For Wi-Fi it returns "3" only when a SIM is present, CHANGE_NETWORK_STATE is granted
     * and mobile data is enabled, and "2" otherwise.
     */
    public static String getNetworkType(Context context) {
        if(null == context){
            return "0";
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if(null == netInfo){
                return "0";
            } else {
                int type = netInfo.getType();
                if(type == ConnectivityManager.TYPE_MOBILE) {
                    return "1";
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    try {
                        boolean simCardInserted = TelephonyManager.SIM_STATE_ABSENT !=
                                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
                        boolean hasPermission = ObjectUtils.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE)
                                == PackageManager.PERMISSION_GRANTED;
                        // getMobileDataEnabled is reached by reflection. Any failure here,
                        // including a null result being unboxed, is logged and falls through to
                        // "2".
                        Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled", (Class[]) null);
                        method.setAccessible(true);
                        Boolean mobileAvailable = (Boolean) method.invoke(connectivityManager);
                        if(simCardInserted && hasPermission && mobileAvailable){
                            return "3";
                        }
                    }catch (Throwable throwable) {
                        AppLogger.error(throwable);
                    }
                    return "2";
                } else {
                    return "0";
                }
            }
        }
    }

    /**
     * Concatenates the file's lines without their line breaks. Returns null if the file is
     * missing, and on an IOException returns whatever was read before the failure.
     */
    public static String readFileLines(String path, String file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bReader = null;
        try {
            File GPUFreq = new File(path, file);
            if (!GPUFreq.exists()) {
                return null;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(GPUFreq), "UTF-8");
            bReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        } catch (IOException e) {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (Throwable th2) {
                }
            }
            return builder.toString();
        } catch (Throwable th) {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (Throwable th2) {
                }
            }
            // Other throwables close the reader and propagate unchanged.
            throw th;
        }
        try {
            bReader.close();
        } catch (Throwable th3) {
        }
        return builder.toString();
    }

    public static void computeChecksum(DataRecord record) {
        // The fields are concatenated in a fixed order: uri, mimeType, lastModified, path, name.
        // The result is encoded with the platform default charset before it is fed to Adler32.
        String data = record.uri + record.mimeType + record.lastModified + record.path + record.name;
        if (StringUtils2.isEmpty(data)) {
            return;
        }
        Adler32 checksum = new Adler32();
        checksum.reset();
        byte[] bytes = data.getBytes();
        checksum.update(bytes);
        checksum.getValue();
    }

    public static final MarkerSymbol noOwner = new MarkerSymbol("NO_OWNER", 3);

    /**
     * Values below 1, such as 0, are reported through Logger2.fail with the offending number in
     * the message.
     */
    public static final void requirePositiveParallelism(int parallelism) {
        if (parallelism >= 1) {
            return;
        }
        Logger2.fail(MessageText.withValue(parallelism, "Expected positive parallelism level, but got "));
    }

    public static final EnumList wrapEnumValues(Enum[] value) {
        if (value == null) {
            value.getClass();
        }
        return new EnumList(value);
    }

    /**
     * Lower-cases with Locale.US before hashing, so keys do not depend on the device locale or on
     * letter case; "Home" and "HOME" hash alike.
     */
    public static String hash64(String s) {
        Locale locale = Locale.US;
        if (locale == null) {
            locale.getClass();
        }
        s = s.toLowerCase(locale);
        if (s == null) {
            s.getClass();
        }
        Charset charset = TextCharsets.DEFAULT;
        byte[] bytes = s.getBytes(charset);
        if (bytes == null) {
            bytes.getClass();
        }
        // 64-bit FNV-1a
        long h = -3750763034362895579L;
        // Masking with 255 treats each byte as unsigned, and the multiply wraps on overflow as the
        // 64-bit hash requires.
        for (byte b : bytes) {
            h ^= b & 255;
            h *= 1099511628211L;
        }
        return HexStrings.toHexString(h);
    }

    /**
     * Dereferencing type up front makes a null argument fail with NullPointerException. Ordinals 1
     * and 2 share one label, so sameType treats them as equal, and unknown ordinals are logged and
     * yield null.
     */
    public static String typeLabel(ConnectionType type) {
        type.getClass();
            switch (type.ordinal()) {
                case 0:
                    return "usb";
                case 1:
                case 2:
                    return "shared-network";
                case 3:
                    return "camera-ap";
                default:
                    Logger2.ID();
                    return null;
            }

    }

    public static boolean sameType(ConnectionType me, ConnectionType it) {
        me.getClass();
        it.getClass();
        return typeLabel(me).equals(typeLabel(it));
    }

    /**
     * Each part is trimmed, unquoted (the SSID only) and dropped if blank or "<unknown ssid>",
     * then hashed. A missing part becomes "_", giving "v2.<hash>._" when only the SSID is usable,
     * and null when neither part is.
     */
    public static String buildNetworkKey(String ssid, String bssid) {
        String v2_ssid = null;
        if (ssid != null) {
            String trimmed = StringUtils.trim(ssid).toString();
            if (trimmed != null) {
                String name = StringUtils.unquote(trimmed);
                if (StringUtils.isBlank(name) || name.equalsIgnoreCase("<unknown ssid>")) {
                    name = null;
                }
                if (name != null) {
                    v2_ssid = hash64(name);
                }
            }
        }

        String v2_bssid = null;
        if (bssid != null) {
            String name = StringUtils.trim(bssid).toString();
            if (name != null) {
                if (StringUtils.isBlank(name)) {
                    name = null;
                }
                if (name != null) {
                    v2_bssid = hash64(name);
                }
            }
        }
        if (v2_ssid == null && v2_bssid == null) {
            return null;
        }
        return StringJoin.of("v2.", v2_ssid == null ? "_" : v2_ssid, ".", v2_bssid == null ? "_" : v2_bssid);
    }

    /**
     * Requires exactly three dot-separated numeric fields with an optional "-" suffix. So
     * "1.2.3-beta" gives 1, 2, 3, "beta", "1.2" gives null, and a missing suffix becomes an empty
     * string. Digit runs beyond int range make parseInt throw NumberFormatException.
     */
    public static SemanticVersion parseVersion(String version) {
        int major, minor, patch;
        String preRelease;

        if (version == null || StringUtils.isBlank(version)) {
            return null;
        }

        String regex = "(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(version);
        if (!m.matches()) {
            return null;
        }
        String co = m.group(1);
        if (co != null)
            major = Integer.parseInt(co);
        else return null;
        co = m.group(2);
        if (co != null)
            minor = Integer.parseInt(co);
        else return null;
        co = m.group(3);
        if (co != null)
            patch = Integer.parseInt(co);
        else return null;
        preRelease = m.group(4) != null ? m.group(4) : "";
        return new SemanticVersion(major, minor, patch, Objects.requireNonNull(preRelease));
    }

    /**
     * Accepts only keys that split into three parts starting with "v2". A "_" part becomes null,
     * so "v2._.x" yields (null, "x").
     */
    public static IndexPair parseV2Key(String key) {
        final List<String> parts = StringUtils.split(key, new char[]{'.'}, 2);
        if (parts.size() != 3 || !ObjectUtils.equals(parts.get(0), "v2")) {
            return null;
        }
        boolean equals = ObjectUtils.equals(parts.get(1), "_");
        String first = parts.get(1);
        if (equals) {
            first = null;
        }
        final boolean equals2 = ObjectUtils.equals(parts.get(2), "_");
        String second = parts.get(2);
        if (equals2) {
            second = null;
        }
        return new IndexPair(first, second);
    }

    /**
     * A null stored key matches anything. Otherwise both keys must be equal, or parse as v2 keys
     * whose halves agree wherever both are known: "v2.a._" matches "v2.a.b", but "v2.a.b" does not
     * match "v2.c.b".
     */
    public static boolean matchesKey(final String stored, final String current) {
        if (stored == null) return true;
        if (current == null) return false;
        if (stored.equals(current)) return true;

        IndexPair a = parseV2Key(stored);
        IndexPair b = parseV2Key(current);
        if (a == null || b == null) return false;

        if (a.first != null && b.first != null && !a.first.equals(b.first)) return false;
        if (a.second != null && b.second != null && !a.second.equals(b.second)) return false;

        return true;
    }

    /**
     * Only prefix lengths 0 to 32 and addresses that resolve to IPv4 produce a result. The text
     * before any '%' zone suffix is what gets resolved, and lookup failures yield null.
     */
    public static String toCidr(int prefixLength, String cidrString) {
        try {
            if (prefixLength >= 0 && prefixLength < 33) {
                Object resolved;
                try {
                    resolved = InetAddress.getByName(StringUtils.substringBefore(cidrString, '%'));
                } catch (Throwable e) {
                    resolved = new Failure(e);
                }
                if (resolved instanceof Failure) {
                    resolved = null;
                }
                Inet4Address addr;
                if (resolved instanceof Inet4Address) {
                    addr = (Inet4Address) resolved;
                } else {
                    addr = null;
                }
                if (addr != null) {
                    byte[] raw = addr.getAddress();
                    byte[] bytes = Arrays.copyOf(raw, raw.length);
                    int remaining = prefixLength;
                    // Keep only the prefix bits of each byte.
                    for (int i = 0; i < bytes.length; i++) {
                        int bits = RangeUtils.clamp(remaining, 0, 8);
                        bytes[i] = (byte) ((bits == 0 ? 0 : 255 << 8 - bits & 0xff) & bytes[i]);
                        remaining -= bits;
                    }
                    String name = InetAddress.getByAddress(bytes).getHostAddress();
                    if (name != null) {
                        return new StringBuilder(name).append("/").append(prefixLength).toString();
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Exceptions thrown outside the lookup, for example by getByAddress, are rethrown
            // unchanged without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets up the context through resolveCount, then runs block with the receiver and a
     * ContextContinuation wrapping the caller's continuation. It returns the block's result, which
     * may be COROUTINE_SUSPENDED.
     */
    public static final Object runInCoroutineContext(CoroutineContext context, Object receiver, Object countOrElement, BinaryFunction block, Continuation continuation) {
        Object oldValue = CoroutineHelpersKt.resolveCount(context, countOrElement);
        Object result;
        try {
            ContextContinuation wrapped = new ContextContinuation(continuation, context);
            CoroutineHelpersKt.checkFunctionType(2, block);
            result = block.invoke(receiver, wrapped);
        } finally {
            // The call sits in finally so cleanupContinuation receives oldValue even if block
            // throws.
            CoroutineHelpersKt.cleanupContinuation(context, oldValue);
        }
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            continuation.getClass();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
