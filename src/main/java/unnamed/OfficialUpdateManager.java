/*
 * Keeps the app updated from a JSON release manifest fetched over HTTP. checkForUpdate stores a
 * newer, installable release in latestRelease, and downloadUpdate needs that release to stream the
 * APK into the cache directory. verifyDownloadedApk then checks the APK's size, SHA-256, package
 * metadata and signing certificate against the release and the installed app. fetchReleaseManifest
 * caches each published manifest, and getUpdateStatus falls back to that copy to list releases up
 * to the installed version. The volatile state map reports download progress, while the cancelled
 * and stopped flags are polled inside the network loops.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import kotlin.io.FilesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import com.brirovik.zconsole.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfficialUpdateManager {
    private static final String MANIFEST_URL = "https://updates.example/releases/android.json";
    /**
     * The same 64 KiB cap applies to the downloaded manifest and to the cached copy read back in
     * getUpdateStatus.
     */
    private static final int MAX_MANIFEST_BYTES = 64 * 1024;
    private static final int MAX_HISTORY_ITEMS = 40;
    /**
     * Checks only the digit layout, not calendar validity, so a string like 0000-99-99 passes.
     */
    private static final Pattern ISO_DATE = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");

    public final com.brirovik.zconsole.MainActivity activity;
    public final Cache channel;
    public final boolean enabled = true;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final File updateDir;
    public final File apkFile;
    public final File releaseNotesFile;

    /**
     * Replaced as a whole map on every change rather than mutated: idle at first, then downloading
     * or ready, each with received and total byte counts.
     */
    public volatile Map state = Collections.singletonMap("state", "idle");
    public volatile boolean cancelled;
    /**
     * Set in openConnection2 and cleared to null in the finally blocks right after each
     * disconnect.
     */
    public volatile HttpURLConnection activeConnection;
    public boolean pending;
    /**
     * Written only by checkForUpdate when the remote release is newer and installable, and read by
     * downloadUpdate.
     */
    public OfficialUpdateRelease latestRelease;

    public OfficialUpdateManager(com.brirovik.zconsole.MainActivity activity, Channel2 channel) {
        this.activity = activity;
        this.updateDir = new File(activity.getCacheDir(), "official-update");
        this.apkFile = new File(updateDir, "release.apk");
        this.releaseNotesFile = new File(activity.getFilesDir(), "official-release-notes.json");
        // The method channel is wrapped here, and every call on it is routed to the handler built
        // with this manager.
        this.channel = new Cache(channel, "com.example.zconsole/official_update", CodecProvider.DEFAULT, 14, false);
        this.channel.setMethodCallHandler(new ChannelHandler(8, this));
    }

    /**
     * Tries the live manifest first; if fetching fails for any reason, it reads the copy that
     * fetchReleaseManifest last saved, provided that copy exists and is 1 to 65536 bytes long.
     */
    public final Map getUpdateStatus() throws PackageManager.NameNotFoundException, IOException, JSONException {
        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        JSONObject manifest;
        try {
            manifest = fetchReleaseManifest();
        } catch (Exception e) {
            if (!releaseNotesFile.isFile()) {
                Checks.failRequire("Failed requirement.");
                return null;
            }
            long bytes = releaseNotesFile.length();
            if (bytes < 1 || bytes > MAX_MANIFEST_BYTES) {
                Checks.failRequire("Failed requirement.");
                return null;
            }
            manifest = new JSONObject(FilesKt.readText(releaseNotesFile, TextCharsets.UTF_8));
        }
        String status = manifest.optString("status");
        ArrayList<Map> entries = new ArrayList<>();
        // Any status other than published leaves entries empty, but the installed version fields
        // are still returned.
        if ("published".equals(status)) {
            // Copy the manifest's top-level fields into an ordered map.
            Iterator<String> keys = manifest.keys();
            Sequence keySequence = SequencesKt.asSequence(keys);
            LinkedHashMap fields = new LinkedHashMap<>();
            for (Iterator iterator = keySequence.iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                fields.put(key, manifest.get((String) key));
            }
            OfficialUpdateRelease latest = CoroutineUtils.parseRelease(fields);
            long previousCode = latest.versionCode;
            // The latest release passes its own versionCode, so it always clears entry's upper
            // bound, and it is listed only when the installed code has reached it.
            entry(latest, installed, entries, previousCode, latest.versionName,
                    manifest.optString("publishedAt"), latest.notesZh, latest.notesEn);
            JSONArray history = manifest.optJSONArray("history");
            if (history != null) {
                if (history.length() > MAX_HISTORY_ITEMS) {
                    Checks.failRequire("Failed requirement.");
                    return null;
                }
                // History codes must strictly descend from the latest: for latest 12, a history of
                // 11 then 9 passes, while 12 or 13 as the first item fails.
                for (int i = 0; i < history.length(); i += 1) {
                    JSONObject item = history.getJSONObject(i);
                    long code = item.getLong("versionCode");
                    if (code >= previousCode) {
                        Checks.failRequire("Failed requirement.");
                        return null;
                    }
                    previousCode = code;
                    entry(latest, installed, entries, code, item.getString("versionName"),
                            item.getString("publishedAt"), item.optString("notesZh"), item.optString("notesEn"));
                }
            }
        }
        Map result = MapBuilders.mapOfPairs(
                new IndexPair("installedVersionCode", installed.getLongVersionCode()),
                new IndexPair("wasUpdated", installed.lastUpdateTime > installed.firstInstallTime),
                new IndexPair("entries", entries)
        );
        return result;
    }

    /**
     * Validates one release row and appends it only when its code is at or below the installed
     * code. The bounds are: code from 1 up to current.versionCode, name 1 to 80 characters, a date
     * in the ISO_DATE layout, and notes of at most 800 characters each. An 81-character name
     * therefore fails.
     */
    public static final void entry(OfficialUpdateRelease current, PackageInfo installed,
                              ArrayList<Map> entries, long code, String version, String published,
                              String notesZh, String notesEn) {
        if (code < 1 || code > current.versionCode || version.length() < 1 || version.length() >= 81
                || !ISO_DATE.matcher(published).matches()
                || notesZh.length() > 800
                || notesEn.length() > 800) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        if (code <= installed.getLongVersionCode()) {
            entries.add(MapBuilders.mapOfPairs(
                    new IndexPair("versionCode", code),
                    new IndexPair("versionName", version),
                    new IndexPair("publishedAt", published),
                    new IndexPair("notesZh", notesZh),
                    new IndexPair("notesEn", notesEn)
            ));
        }
    }

    /**
     * Clears any leftover partial file, then deletes a stored APK if it cannot be parsed, or if it
     * has this package name and a versionCode no higher than the installed one. Returns a summary
     * map for a newer release, or null, leaving latestRelease unchanged.
     */
    public final Map checkForUpdate() throws PackageManager.NameNotFoundException, IOException, JSONException {
        PackageInfo installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        new File(updateDir, "release.part").delete();
        if (apkFile.isFile()) {
            PackageInfo archive = activity.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 0);
            if (archive == null || (ObjectUtils.areEqual(archive.packageName, activity.getPackageName())
                    && archive.getLongVersionCode() <= installed.getLongVersionCode())) {
                apkFile.delete();
            }
        }
        JSONObject manifest = fetchReleaseManifest();
        // The manifest is skipped only when schemaVersion is 1 and the status is coming-soon; a
        // coming-soon manifest with schemaVersion 2 is still parsed.
        if (manifest.optInt("schemaVersion") != 1 || !"coming-soon".equals(manifest.optString("status"))) {
            // Copy the manifest's top-level fields into an ordered map.
            Iterator<String> keys = manifest.keys();
            Sequence keySequence = SequencesKt.asSequence(keys);
            LinkedHashMap fields = new LinkedHashMap<>();
            for (Iterator iterator = keySequence.iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                fields.put(key, manifest.get((String) key));
            }
            OfficialUpdateRelease remote = CoroutineUtils.parseRelease(fields);
            long remoteCode = remote.versionCode;
            // All three must hold: same package, a strictly higher versionCode, and a minSdk the
            // running device meets.
            if (remote.packageName.equals(activity.getPackageName())
                    && remoteCode > installed.getLongVersionCode()
                    && remote.minSdk <= Build.VERSION.SDK_INT) {
                latestRelease = remote;
                return MapBuilders.mapOfPairs(
                        new IndexPair("versionName", remote.versionName),
                        new IndexPair("versionCode", remoteCode),
                        new IndexPair("sizeBytes", remote.sizeBytes),
                        new IndexPair("notesZh", remote.notesZh),
                        new IndexPair("notesEn", remote.notesEn)
                );
            }
        }
        return null;
    }

    /**
     * Reuses an existing APK when it still verifies. Otherwise it streams a fresh copy to
     * release.part, renames that file to release.apk and verifies it again, setting state to ready
     * only at the end.
     */
    public final void downloadUpdate() throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        OfficialUpdateRelease release = latestRelease;
        if (release == null) {
            Checks.failCheck("Required value was null.");
            return;
        }
        if (apkFile.isFile()) {
            try {
                verifyDownloadedApk(release);
                if (stopped.get() || cancelled) {
                    throw new IllegalStateException("Check failed.");
                }
                state = MapBuilders.mapOfPairs(
                        new IndexPair("state", "ready"),
                        new IndexPair("received", release.sizeBytes),
                        new IndexPair("total", release.sizeBytes)
                );
                return;
            } catch (Exception alreadyReplaced) {
                if (stopped.get() || cancelled) {
                    Checks.failCheck("Check failed.");
                    return;
                }
            }
        }
        if (!updateDir.isDirectory() && !updateDir.mkdirs()) {
            Checks.failCheck("Check failed.");
            return;
        }
        // Require room for the APK plus an 8 MiB margin.
        if (updateDir.getUsableSpace() <= release.sizeBytes + 8L * 1024L * 1024L) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        File part = new File(updateDir, "release.part");
        try {
            // The old APK is removed first, so a failed download leaves no release.apk behind.
            apkFile.delete();
            HttpURLConnection connection = openConnection2(release.apkUrl);
            try {
                long length = connection.getContentLengthLong();
                // A content length of -1 means the server gave none and is allowed; any other
                // length must equal sizeBytes exactly.
                if (length != -1 && length != release.sizeBytes) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // A 15-minute overall deadline, checked before each read along with the stop and
                // cancel flags.
                long deadline = System.nanoTime() + 15L * 60L * 1_000_000_000L;
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(part)) {
                    byte[] buffer = new byte[64 * 1024];
                    long received = 0;
                    int count;
                    while (true) {
                        if (stopped.get() || cancelled || System.nanoTime() >= deadline) {
                            throw new IllegalStateException("Check failed.");
                        }
                        count = input.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        received += count;
                        // An oversized stream is rejected as soon as it passes sizeBytes, before
                        // the extra bytes are written.
                        if (received > release.sizeBytes) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        output.write(buffer, 0, count);
                        state = MapBuilders.mapOfPairs(
                                new IndexPair("state", "downloading"),
                                new IndexPair("received", received),
                                new IndexPair("total", release.sizeBytes)
                        );
                    }
                    // A stream that ends short is rejected, so together with the check above the
                    // file holds exactly sizeBytes bytes.
                    if (received != release.sizeBytes) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // Flushes the file to storage before it is renamed into place.
                    output.getFD().sync();
                }
            } finally {
                connection.disconnect();
                activeConnection = null;
            }
            if (stopped.get() || cancelled) {
                throw new IllegalStateException("Check failed.");
            }
            // After a successful rename release.part no longer exists, so the delete in the outer
            // finally only removes a partial file left by a failure.
            if (!part.renameTo(apkFile)) {
                throw new IllegalStateException("Check failed.");
            }
            verifyDownloadedApk(release);
            if (stopped.get() || cancelled) {
                throw new IllegalStateException("Check failed.");
            }
            state = MapBuilders.mapOfPairs(
                    new IndexPair("state", "ready"),
                    new IndexPair("received", release.sizeBytes),
                    new IndexPair("total", release.sizeBytes)
            );
        } finally {
            part.delete();
        }
    }

    /**
     * Requires a file of exactly sizeBytes whose SHA-256 over the whole file matches
     * release.sha256. The parsed archive must agree with the release's package, versionCode,
     * versionName and minSdk, be newer than the installed app and fit this device. It must also
     * carry exactly the installed app's signer set, one certificate whose SHA-256 matches
     * signingCertificateSha256.
     */
    public final void verifyDownloadedApk(OfficialUpdateRelease release)
            throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        if (!apkFile.isFile() || apkFile.length() != release.sizeBytes) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream input = new FileInputStream(apkFile)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = input.read(buffer)) >= 0) {
                digest.update(buffer, 0, count);
            }
        }
        // The digest bytes are joined into one string and compared with String.equals, so the
        // match is exact and case-sensitive.
        if (!ArrayUtils.joinToString(digest.digest(), "", new FunctionLambda(22), 30).equals(release.sha256)) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo archive = packageManager.getPackageArchiveInfo(apkFile.getPath(),
                android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
        if (archive == null) {
            Checks.failCheck("Required value was null.");
            return;
        }
        PackageInfo installed = packageManager.getPackageInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES);
        if (!ObjectUtils.areEqual(archive.packageName, activity.getPackageName())
                || archive.getLongVersionCode() != release.versionCode
                || !ObjectUtils.areEqual(archive.versionName, release.versionName)
                || archive.getLongVersionCode() <= installed.getLongVersionCode()
                || archive.applicationInfo == null
                || archive.applicationInfo.minSdkVersion != release.minSdk
                || release.minSdk > Build.VERSION.SDK_INT) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        SigningInfo installedSigning = installed.signingInfo;
        if (installedSigning == null) {
            Checks.failCheck("Required value was null.");
            return;
        }
        Set<Signature> installedSigners = ArrayUtils.toSet(
                installedSigning.getApkContentsSigners());
        SigningInfo releaseSigning = archive.signingInfo;
        if (releaseSigning == null) {
            Checks.failCheck("Required value was null.");
            return;
        }
        Set<Signature> releaseSigners = ArrayUtils.toSet(
                releaseSigning.getApkContentsSigners());
        // The sets must be non-empty and equal: installed {A} with release {A} passes, while
        // release {A, B} fails here.
        if (installedSigners.isEmpty() || !installedSigners.equals(releaseSigners)) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        if (releaseSigners.size() != 1) {
            Checks.failRequire("Failed requirement.");
            return;
        }
        Signature signature = (Signature) CollectionUtils.first(releaseSigners);
        // Hashes the signer certificate's encoded bytes and compares the joined result with the
        // release's certificate hash.
        String signingHash = ArrayUtils.joinToString(MessageDigest.getInstance("SHA-256")
                .digest(signature.toByteArray()), "", new FunctionLambda(23), 30);
        if (!signingHash.equals(release.signingCertificateSha256)) {
            Checks.failRequire("Failed requirement.");
        }
    }

    /**
     * Refuses to open while cancelled. Redirects are not followed, so a 3xx reply fails the 200
     * check. Identity encoding keeps the transferred byte count equal to the file size.
     * activeConnection is set before getResponseCode, so the connection is visible while the
     * request is in flight.
     */
    public final HttpURLConnection openConnection2(String value) throws IOException {
        if (cancelled) {
            Checks.failCheck("Check failed.");
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(20_000);
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Cache-Control", "no-cache");
        activeConnection = connection;
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            Checks.failCheck("Unexpected HTTP response");
            return null;
        }
        return connection;
    }

    public final JSONObject fetchReleaseManifest() throws IOException, JSONException {
        // The URL comes from CameraAddresses.resolveUrl, which is given UPDATE_URL_PROPERTY and
        // the built-in manifest URL.
        HttpURLConnection connection = openConnection2(CameraAddresses.resolveUrl(CameraAddresses.UPDATE_URL_PROPERTY, MANIFEST_URL));
        String text;
        try {
            try (InputStream input = connection.getInputStream();
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                // The whole body must arrive within 30 seconds, checked before each 4 KiB read.
                long deadline = System.nanoTime() + 30L * 1_000_000_000L;
                int count;
                while (true) {
                    if (cancelled || System.nanoTime() >= deadline) {
                        throw new IllegalStateException("Check failed.");
                    }
                    count = input.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    // For example, with 65000 bytes already buffered, a further 4096-byte read
                    // would exceed 65536, so it is rejected.
                    if (output.size() + count > MAX_MANIFEST_BYTES) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    output.write(buffer, 0, count);
                }
                text = output.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
            activeConnection = null;
        }
        JSONObject manifest = new JSONObject(text);
        if ("published".equals(manifest.optString("status"))) {
            // Copy the manifest's top-level fields into an ordered map.
            Iterator<String> keys = manifest.keys();
            Sequence keySequence = SequencesKt.asSequence(keys);
            LinkedHashMap fields = new LinkedHashMap<>();
            for (Iterator iterator = keySequence.iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                fields.put(key, manifest.get((String) key));
            }
            // The result is discarded; the text is cached only if this parse returns normally.
            CoroutineUtils.parseRelease(fields);
            // Writing to a temp file and renaming it keeps the cached manifest whole. If the
            // rename fails, the temp file is deleted and the previous cache is left in place.
            File temp = new File(activity.getFilesDir(), "official-release-notes.tmp");
            FilesKt.writeText(temp, text, TextCharsets.UTF_8);
            if (!temp.renameTo(releaseNotesFile)) {
                temp.delete();
            }
        }
        return manifest;
    }
}
