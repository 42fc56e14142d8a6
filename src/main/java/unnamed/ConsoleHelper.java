package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.LongSparseArray;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import org.json.JSONObject;

/**
 * One name, several roles; kind picks the role. Kind 0: a method channel call (method, data,
 * argument). Kind 1: the account store over SharedPreferences data (tokens, licence, lease,
 * receipts). Kind 2: a pair of slots (primary, secondary). Kind 22: the shared queue of pointer
 * coordinates (primary the coordinates by event id, secondary the ids in order). Kind 18: the
 * transport backends of a context (data); other holders keep a channel's backend in data. The
 * camera media storage is a kind 2 pair: primary the media directory, secondary the
 * DownloadedMediaStore that lists the downloads (CameraEngine.mediaRepository).
 *
 * The licence and the lease are signed by the seller; no verification key ships with the app, so
 * parseLicense and parseLease refuse every token, and leaseTier and licenseSummary find none.
 */
public final class ConsoleHelper {
    public static ConsoleHelper cachedInstance;

    public final int kind;
    public final Object method;
    public final Object data;
    public Object primary;
    public Object secondary;

    /** Kind 0: a call of method with its arguments (null, a Map or a JSONObject). */
    public ConsoleHelper(String method, Object arguments) {
        this.kind = 0;
        this.method = method;
        this.data = arguments;
    }

    /** Kind 1: the account store of context. */
    public ConsoleHelper(Context context) {
        this.kind = 1;
        this.method = null;
        this.data = context.getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    /** Kind 2: a pair of slots. */
    public ConsoleHelper(Object primary, Object secondary) {
        this.kind = 2;
        this.method = null;
        this.data = null;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Kind 22: the pointer queue. */
    public ConsoleHelper(int kind) {
        this.kind = kind;
        this.method = null;
        this.data = null;
        this.primary = new LongSparseArray<Object>();
        this.secondary = new PriorityQueue<Long>();
    }

    /** A holder of data: kind 18 the context of the transport backends, other kinds a channel's
     * backend (such as the payment backend the Alipay channel reads). */
    public ConsoleHelper(Object data, int kind) {
        this.kind = kind;
        this.method = null;
        this.data = data;
    }

    /** The call's argument under key; null when the call has none. */
    public final Object argument(String key) {
        Object arguments = this.data;
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).opt(key);
        }
        throw new ClassCastException();
    }

    public final String readValue(String key) {
        return ((SharedPreferences) this.data).getString(key, null);
    }

    public final void storeValue(String key, String value) {
        if (!((SharedPreferences) this.data).edit().putString(key, value).commit()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    /** Tells the listener in secondary, if any, that the stored lease changed. */
    public final void notifyLeaseChanged() {
        Object listener = this.secondary;
        if (listener instanceof Runnable) {
            ((Runnable) listener).run();
        }
    }

    public final JSONObject parseLease(String lease) {
        return verifiedPayload(lease);
    }

    public final JSONObject parseLicense(String license) {
        return verifiedPayload(license);
    }

    /** A signed token's payload; without the seller's key no token verifies. */
    private static JSONObject verifiedPayload(String token) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Empty token");
        }
        throw new SecurityException("No key to verify the token's signature");
    }

    /** "ALL" or "ANDROID" for a stored lease that verifies, is unexpired and fits accountId. */
    public final String leaseTier(String accountId) {
        String lease = readValue("commercial_lease_v1");
        if (lease == null) {
            return null;
        }
        JSONObject payload;
        try {
            payload = parseLease(lease);
        } catch (Throwable th) {
            return null;
        }
        if (payload.optLong("exp") * 1000 <= System.currentTimeMillis()) {
            return null;
        }
        if (accountId != null && !accountId.equals(payload.optString("accountId", null))) {
            return null;
        }
        return "zconsole.all-platform.permanent".equals(payload.optString("productCode")) ? "ALL" : "ANDROID";
    }

    /** The stored licence's fields, or null when there is none that verifies. */
    public final Map<String, Object> licenseSummary() {
        String license = readValue("beta_license");
        if (license == null) {
            return null;
        }
        JSONObject payload;
        try {
            payload = parseLicense(license);
        } catch (Throwable th) {
            return null;
        }
        Map<String, Object> summary = new HashMap<>();
        summary.put("exp", payload.optLong("exp"));
        summary.put("subject", payload.optString("sub", null));
        return summary;
    }

    /**
     * The media role's file for camera object handle: the object's name on the camera, made safe
     * for the file system as MiscUtils.sanitizeFileName does, in the media directory (primary); a
     * temporary copy, for viewing or sharing, takes a "tmp_" prefix.
     */
    public final File buildMediaFile(int handle, PtpObjectInfo info, boolean temporary) {
        return new File((File) this.primary, (temporary ? "tmp_" : "") + MiscUtils.INSTANCE.sanitizeFileName(info.getFilename()));
    }

    /** file itself while no file has its name, else the first free "name_N.ext" beside it. */
    public final File uniqueMediaFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File candidate = file;
        for (int n = 1; candidate.exists(); n++) {
            candidate = new File(file.getParentFile(), base + "_" + n + extension);
        }
        return candidate;
    }

    /** Where a transfer into target keeps the fingerprint of the object it reads, to resume. */
    public final File getResumeState(File target) {
        return new File((File) this.primary, "." + target.getName() + ".state");
    }

    /** Deletes what an unfinished transfer into target left: its part file and resume state. */
    public final void cleanupTemp(File target) {
        new File((File) this.primary, "." + target.getName() + ".part").delete();
        getResumeState(target).delete();
    }

    /**
     * Lists file as the download of camera object handle (size bytes, from sourceName) in the
     * downloaded media's index (secondary); a temporary copy is not listed.
     */
    public final void saveMediaIdentity(File file, int handle, PtpObjectInfo info, long size, String sourceName, boolean temporary) {
        if (!temporary) {
            long objectHandle = handle & 0xFFFFFFFFL;
            ((DownloadedMediaStore) this.secondary).record(file, MediaItemDataKt.toMediaItem(info, objectHandle).getKind(), size, sourceName, objectHandle);
        }
    }

    /** Writes orientation, an EXIF orientation value, into file's EXIF when file is a JPEG. */
    public final void saveMediaOrientation(File file, Integer orientation) throws IOException {
        if (orientation == null || !"image/jpeg".equals(URLConnection.guessContentTypeFromName(file.getName()))) {
            return;
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** What the account server is told about this device. */
    public final Map<String, Object> deviceContext() {
        Map<String, Object> context = new HashMap<>();
        context.put("platform", "android");
        context.put("model", Build.MODEL);
        context.put("manufacturer", Build.MANUFACTURER);
        context.put("sdk", Build.VERSION.SDK_INT);
        return context;
    }

    /** The media store role: primary is the app's media directory, made when missing. */
    public final void ensureMediaDirectory() {
        ((File) this.primary).mkdirs();
    }

    /** The gallery record of a file saved in the media directory. */
    public final MediaSourceInfo buildMediaInfo(File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        String type = mimeType != null ? mimeType : "application/octet-stream";
        // Its id in the media directory is its name; its kind follows the file's extension.
        return new MediaSourceInfo(file.getPath(), file.getName(), type, Uri.fromFile(file).toString(), file.lastModified(), file.getName(), MiscUtils.INSTANCE.mediaTypeOf(file.getName()));
    }

    /**
     * Kind 18: the factory of the backend named name, null when the app registers none under that
     * name. The data transport's CCT backend registers itself as "cct".
     */
    public final com.google.android.datatransport.cct.CctBackendFactory createBackend(String name) {
        return "cct".equals(name) ? new com.google.android.datatransport.cct.CctBackendFactory() : null;
    }

    /** The media role's downloaded file listed under key in the downloads' index (secondary); null when none is. */
    public final File resolveDownloadedFile(String key) {
        DownloadedMediaStore store = (DownloadedMediaStore) this.secondary;
        for (DownloadedMediaItemData item : store.loadSourceIdentities()) {
            if (item.getId().equals(key)) {
                return store.file(item);
            }
        }
        return null;
    }

    /**
     * A JPEG at quality of the image in file, scaled to at most maxSize pixels on its longer side;
     * null when there is no file or it holds no image.
     */
    public final byte[] readMediaThumbnail(File file, int maxSize, int quality) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
