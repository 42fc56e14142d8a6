/*
 * Runs several unrelated callbacks through one class: the kind field picks a branch and the
 * payload holds the object that branch works on. runTask either clears dropped-event records and
 * stamps an upload time, or reads the transport contexts that still have events and reschedules
 * each one. send posts a gzipped JSON batch over HTTP and turns the reply into a status code, an
 * optional redirect URL and a wait time. onEvent routes method-channel calls by kind to an avatar
 * picker, account and license storage, platform helpers, a payment task or an update manager.
 * reply forwards a decoded key-event answer. Each branch casts the payload without checking it, so
 * a constructor must be given a payload of the type its kind expects.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.brirovik.zconsole.MainActivity;
import com.brirovik.zconsole.OfficialAlipayBackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

/**
 * All four interface methods read the same kind and payload pair. Kind values without their own
 * case fall to each method's default, so one kind can lead to unrelated defaults in runTask and
 * onEvent.
 */
public final class ChannelHandler implements EventCallback, ValueProvider, Callback3, Invocable {
    /**
     * Only 9 has its own case in runTask, and only 0, 1, 6 and 7 have their own cases in onEvent.
     * Any other value takes the default branch, for example kind 9 in onEvent reaches the
     * update-manager branch.
     */
    public final int kind;
    /**
     * Cast on use to the type its branch expects; a mismatch shows up as a ClassCastException at
     * that cast, not at construction.
     */
    public final Object payload;

    /**
     * The request argument is not read; kind is fixed at 1 so onEvent takes the account branch and
     * reads holder.accountStore.
     */
    public ChannelHandler(TransportRequest request, ServiceHolder holder) {
        this.kind = 1;
        this.payload = holder;
    }

    public ChannelHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Returns null on both paths; the value comes only from side effects on the database and the
     * scheduler.
     */
    @Override
    public Object runTask() {
        switch (this.kind) {
            case 9:
                // The store field is cast to CompositeProvider to reach both the database and its
                // clock.
                ErrorReporter errorReporter = (ErrorReporter) this.payload;
                CompositeProvider databaseHelper = (CompositeProvider) errorReporter.store;
                SQLiteDatabase database = databaseHelper.getDatabase();
                // The delete and the timestamp update run in one transaction, so either both take
                // effect or neither does. endTransaction in the finally block rolls back when an
                // exception skips setTransactionSuccessful.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The time from databaseHelper.clock is concatenated straight into the SQL
                    // text as a number.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + databaseHelper.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    // Returning inside try still runs the finally block, which commits because the
                    // transaction was marked successful just before.
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                ContextScheduler contextScheduler = (ContextScheduler) this.payload;
                // The same CompositeProvider cast as the kind 9 path, here reached through
                // contextScheduler.store.
                SQLiteDatabase contextDatabase = ((CompositeProvider) contextScheduler.store).getDatabase();
                contextDatabase.beginTransaction();
                ArrayList arrayList;
                try {
                    // The join keeps only contexts that have at least one row in events, and
                    // DISTINCT lists a context with many events once. With no events the list
                    // stays empty and nothing is scheduled.
                    Cursor rawQuery = contextDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        Cursor cursor = (Cursor) rawQuery;
                        arrayList = new ArrayList();
                        while (cursor.moveToNext()) {
                            // Each row is rebuilt into a TransportContext from its backend name,
                            // priority and extras; the _id column is selected but not read.
                            TransportRequest builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            // The stored integer is turned back into a priority through
                            // PriorityMapper.valueOf.
                            builder.third = PriorityMapper.valueOf(cursor.getInt(2));
                            String string = cursor.getString(3);
                            // Extras are kept as Base64 text with the default flags (0); a null
                            // column stays null instead of being decoded.
                            builder.second = string == null ? null : Base64.decode(string, 0);
                            arrayList.add(builder.build());
                        }
                    } finally {
                        // The cursor is closed before the transaction ends, on success and on
                        // failure alike.
                        rawQuery.close();
                    }
                    contextDatabase.setTransactionSuccessful();
                } finally {
                    contextDatabase.endTransaction();
                }
                // Scheduling runs after endTransaction, so the scheduler calls happen outside the
                // read transaction and only for contexts read in full.
                for (Object transportContext : arrayList) {
                    ((TransportRequest) contextScheduler.scheduler).schedule((TransportContext) transportContext, 1, false);
                }
                return null;
        }
    }

    /**
     * The request's first field is the target URL, second the LogBatch to send and third an
     * optional API key. Connection and encoding failures become status codes, while failures after
     * the body is written propagate as IOException.
     */
    @Override
    public ValueData send(TransportRequest transportRequest) throws IOException {
        EncoderHolder encoderHolder = (EncoderHolder) this.payload;
        URL url = (URL) transportRequest.first;
        String format = String.format("Making request to: %s", url);
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            Log.i("TRuntime.".concat("CctTransportBackend"), format);
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is 30 seconds and read timeout is 130 seconds, both in milliseconds.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(130000);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed by the connection; 301, 302 and 307 are returned below with
        // their Location so the caller can choose to resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        // The Content-Encoding header matches the GZIPOutputStream the body is written through;
        // Accept-Encoding lets the server gzip its reply, which the read step handles.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) transportRequest.third;
        // The key header is only sent when the request carries a key; a null third field sends the
        // request without it.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // The request body is written as gzipped JSON.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            // The JSON writer is assembled from the encoder's config: object encoders, value
            // encoders, a fallback encoder and the null-handling flag.
            JsonDataEncoder encoder = encoderHolder.encoder;
            LogBatch eventBatch = (LogBatch) transportRequest.second;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            EncoderConfig config = (EncoderConfig) encoder.config;
            JsonValueWriter encoderContext = new JsonValueWriter(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoderContext.encodeValue(eventBatch);
            // Closing the encoder and flushing its writer pushes the buffered characters into the
            // gzip stream before try-with-resources finishes the gzip trailer and closes the
            // connection's stream.
            encoderContext.close();
            encoderContext.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new ValueData(500, null, 0L);
        } catch (EncodingException | IOException e2) {
            TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new ValueData(400, null, 0L);
        }
        // Reading the code waits for the server's reply; an IOException here is not caught and
        // leaves send.
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable("TRuntime.".concat("CctTransportBackend"), 4)) {
            Log.i("TRuntime.".concat("CctTransportBackend"), String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        TransportLogger.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLogger.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 count as redirects; other 3xx codes fall to the non-200 case
        // below.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new ValueData(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // For every other non-200 status the body is not read and the wait time is 0.
        if (responseCode != 200) {
            return new ValueData(responseCode, null, 0L);
        }
        // The body is decompressed only when the server labels it gzip; otherwise the raw stream
        // is read as is.
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            // The wait time comes from the parsed LogResponse's nextRequestWaitMillis, and the
            // status is always 200 here.
            return new ValueData(responseCode, null, LogResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestWaitMillis);
        }
    }

    /**
     * Every branch answers the call exactly once through result with success, error or
     * notImplemented, except the payment and update paths, which hand result to a background task.
     */
    @Override
    public void onEvent(ConsoleHelper consoleHelper, EventPayload result) {
        switch (this.kind) {
            case 0: {
                // picker.third holds the pending result while a picker is open; a non-null value
                // marks it busy, so a second pickAvatar call gets "avatar.busy".
                TransportRequest picker = (TransportRequest) this.payload;
                if (!((String) consoleHelper.method).equals("pickAvatar")) {
                    result.notImplemented();
                } else if (picker.third != null) {
                    result.error("avatar.busy", "Picker already open", null);
                } else {
                    // Set before the picker is launched; if launching throws, it is cleared again
                    // so later calls are not rejected as busy.
                    picker.third = result;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/*");
                    // The request code 16726 is handed back with the activity result and tells
                    // this request apart from others.
                    try {
                        ((MainActivity) picker.first).startActivityForResult(intent, 16726);
                    } catch (Exception e) {
                        picker.third = null;
                        result.error("avatar.unavailable", "Image picker unavailable", null);
                    }
                }
                return;
            }
            case 1: {
                // Every method below reads or writes through this store; its data field is the
                // SharedPreferences the edits go to.
                ConsoleHelper accountStore = ((ServiceHolder) this.payload).accountStore;
                Object outcome;
                // Any Throwable from a method is caught and reported as an "account.security"
                // error with the message and the exception's simple class name. For example,
                // saveLicense with no value replies with the message "Required value was null."
                // and the details "IllegalArgumentException".
                try {
                    String methodName = (String) consoleHelper.method;
                    switch (methodName) {
                        case "clearCredentials":
                            // commit writes right away and returns false when the write fails;
                            // that becomes an exception and so an error reply. All three keys are
                            // removed in one edit.
                            if (!((SharedPreferences) accountStore.data).edit().remove("refresh_token").remove("beta_license").remove("commercial_lease_v1").commit()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            result.success(null);
                            break;
                        case "commercialLeaseExpiresAt": {
                            Long expiresAt;
                            String lease;
                            // An expiry is only looked up when leaseTier(null) is non-null and a
                            // lease is stored; otherwise the reply is null.
                            if (accountStore.leaseTier(null) != null && (lease = accountStore.readValue("commercial_lease_v1")) != null) {
                                Object expiry;
                                try {
                                    // Parsing the lease or reading "exp" can throw; the failure is
                                    // captured instead of being turned into an error reply.
                                    expiry = accountStore.parseLease(lease).getLong("exp");
                                } catch (Throwable th) {
                                    expiry = new Failure(th);
                                }
                                // A failed parse or a missing "exp" gives null, so the caller
                                // can't tell a bad lease from no lease.
                                expiresAt = (Long) (expiry instanceof Failure ? null : expiry);
                            } else {
                                expiresAt = null;
                            }
                            result.success(expiresAt);
                            break;
                        }
                        case "saveCommercialLease": {
                            Object value = consoleHelper.argument("value");
                            if (value == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            String leaseValue = (String) value;
                            // The lease is parsed before it is stored, so a lease that fails to
                            // parse throws and nothing is saved.
                            JSONObject leaseObject = accountStore.parseLease(leaseValue);
                            accountStore.storeValue("commercial_lease_v1", leaseValue);
                            accountStore.notifyLeaseChanged();
                            // A productCode equal to "zconsole.all-platform.permanent" gives
                            // "ALL", and any other code gives "ANDROID". If productCode is
                            // missing, getString throws after the lease has already been stored
                            // and notified, and the caller gets an error.
                            result.success(ObjectUtils.areEqual(leaseObject.getString("productCode"), "zconsole.all-platform.permanent") ? "ALL" : "ANDROID");
                            break;
                        }
                        case "saveRefreshToken": {
                            Object value = consoleHelper.argument("value");
                            if (value == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            // A non-String value throws ClassCastException, which is reported as
                            // an error like a null value.
                            accountStore.storeValue("refresh_token", (String) value);
                            result.success(null);
                            break;
                        }
                        case "setVerifiedAllPlatformAccess":
                            ObjectUtils.areEqual(consoleHelper.argument("active"), Boolean.TRUE);
                            result.success(null);
                            break;
                        case "saveOfficialReceipts": {
                            Object value = consoleHelper.argument("value");
                            if (value == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            String receipts = (String) value;
                            // More than 16384 characters is rejected before storing, so the old
                            // receipts stay in place.
                            if (receipts.length() > 16384) {
                                throw new IllegalArgumentException("Too many official receipts");
                            }
                            accountStore.storeValue("official_receipts_v1", receipts);
                            result.success(null);
                            break;
                        }
                        case "commercialLeaseTier":
                            // accountId may be null when the argument is absent; it is passed to
                            // leaseTier unchanged.
                            result.success(accountStore.leaseTier((String) consoleHelper.argument("accountId")));
                            break;
                        case "restoreBlocked":
                            // An unset flag reads as false.
                            result.success(Boolean.valueOf(((SharedPreferences) accountStore.data).getBoolean("restore_blocked", false)));
                            break;
                        case "deviceContext":
                            result.success(accountStore.deviceContext());
                            break;
                        case "allowRestore":
                            if (!((SharedPreferences) accountStore.data).edit().remove("restore_blocked").commit()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            result.success(null);
                            break;
                        case "getOfficialReceipts":
                            result.success(accountStore.readValue("official_receipts_v1"));
                            break;
                        case "blockRestore":
                            // Sets the flag that restoreBlocked reports and that hasValidLicense
                            // inverts; allowRestore removes it again.
                            if (!((SharedPreferences) accountStore.data).edit().putBoolean("restore_blocked", true).commit()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            result.success(null);
                            break;
                        case "hasValidLicense":
                            // The answer is the inverse of restore_blocked: true whenever the flag
                            // is unset or false, no matter what license data is stored.
                            result.success(Boolean.valueOf(!((SharedPreferences) accountStore.data).getBoolean("restore_blocked", false)));
                            break;
                        case "saveLicense": {
                            Object value = consoleHelper.argument("value");
                            if (value == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            String license = (String) value;
                            // The license is parsed before it is stored, so an unparsable license
                            // is never saved. The reply is its "exp" value as a Long.
                            JSONObject licenseObject = accountStore.parseLicense(license);
                            accountStore.storeValue("beta_license", license);
                            result.success(Long.valueOf(licenseObject.getLong("exp")));
                            break;
                        }
                        case "licenseSummary":
                            result.success(accountStore.licenseSummary());
                            break;
                        case "clearOfficialReceipts":
                            if (!((SharedPreferences) accountStore.data).edit().remove("official_receipts_v1").commit()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            result.success(null);
                            break;
                        case "getRefreshToken":
                            result.success(accountStore.readValue("refresh_token"));
                            break;
                        case "clearCommercialLease":
                            if (!((SharedPreferences) accountStore.data).edit().remove("commercial_lease_v1").commit()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            result.success(null);
                            break;
                        default:
                            result.notImplemented();
                            break;
                    }
                    // Reached on success and after notImplemented alike, so exceptionOrNull finds
                    // no failure and no second reply is sent.
                    outcome = UnitValue.INSTANCE;
                } catch (Throwable th) {
                    outcome = new Failure(th);
                }
                // exceptionOrNull gives the Throwable only when outcome is a Failure.
                Throwable failure = ResultUtils.exceptionOrNull(outcome);
                if (failure != null) {
                    result.error("account.security", failure.getMessage(), failure.getClass().getSimpleName());
                }
                return;
            }
            case 6: {
                // Each method starts an activity or reads platform data through this activity.
                MainActivity mainActivity = (MainActivity) this.payload;
                UnitValue unitValue = UnitValue.INSTANCE;
                Object arguments = consoleHelper.data;
                String methodName = (String) consoleHelper.method;
                switch (methodName) {
                    case "openMap": {
                        // Arguments that are not a Map leave both coordinates null, which leads to
                        // the coordinates error reply.
                        Map map = arguments instanceof Map ? (Map) arguments : null;
                        Object latitudeValue = map != null ? map.get("latitude") : null;
                        Number latitudeNumber = latitudeValue instanceof Number ? (Number) latitudeValue : null;
                        // Any Number is accepted, so an Integer 48 from the caller becomes 48.0.
                        Double latitude = latitudeNumber != null ? Double.valueOf(latitudeNumber.doubleValue()) : null;
                        Object longitudeValue = map != null ? map.get("longitude") : null;
                        Number longitudeNumber = longitudeValue instanceof Number ? (Number) longitudeValue : null;
                        Double longitude = longitudeNumber != null ? Double.valueOf(longitudeNumber.doubleValue()) : null;
                        if (latitude != null && longitude != null) {
                            // With latitude 48.0 and longitude 2.5 the URI is
                            // "geo:48.0,2.5?q=48.0,2.5".
                            String coordinates = latitude + "," + longitude;
                            Intent mapIntent = new Intent("android.intent.action.VIEW", Uri.parse("geo:" + coordinates + "?q=" + coordinates));
                            Object opened = unitValue;
                            try {
                                mainActivity.startActivity(mapIntent);
                            } catch (Throwable th) {
                                opened = new Failure(th);
                            }
                            // true when startActivity returned normally, false when it threw, for
                            // example because no app handles the intent.
                            result.success(Boolean.valueOf(!(opened instanceof Failure)));
                            return;
                        }
                        result.error("map.invalid_coordinates", "Map coordinates are missing", null);
                        return;
                    }
                    case "composeFeedbackEmail": {
                        Map map = arguments instanceof Map ? (Map) arguments : null;
                        Object addressValue = map != null ? map.get("address") : null;
                        String rawAddress = addressValue instanceof String ? (String) addressValue : null;
                        String address = rawAddress != null ? StringsKt.trim(rawAddress).toString() : null;
                        Object subjectValue = map != null ? map.get("subject") : null;
                        String subject = subjectValue instanceof String ? (String) subjectValue : null;
                        Object bodyValue = map != null ? map.get("body") : null;
                        String body = bodyValue instanceof String ? (String) bodyValue : null;
                        // All three fields must be present. The trimmed address must match
                        // Patterns.EMAIL_ADDRESS, and the subject and body must not be blank.
                        // Otherwise the reply is false rather than an error.
                        if (address != null && address.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(address).matches() && subject != null && !StringsKt.isBlank(subject) && body != null && !StringsKt.isBlank(body)) {
                            // SENDTO with a mailto URI is the intent the activity starts; the
                            // extras add the same address, the subject and the body.
                            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", address, null));
                            intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                            intent.putExtra("android.intent.extra.TEXT", body);
                            Object opened = unitValue;
                            try {
                                mainActivity.startActivity(intent);
                            } catch (Throwable th) {
                                opened = new Failure(th);
                            }
                            result.success(Boolean.valueOf(!(opened instanceof Failure)));
                            return;
                        }
                        result.success(Boolean.FALSE);
                        return;
                    }
                    case "composeEmail": {
                        // Here the argument is the address string itself, not a map; it is trimmed
                        // before the pattern check.
                        String rawAddress = arguments instanceof String ? (String) arguments : null;
                        String address = rawAddress != null ? StringsKt.trim(rawAddress).toString() : null;
                        if (address != null && address.length() != 0 && Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", address, null));
                            Object opened = unitValue;
                            try {
                                mainActivity.startActivity(intent);
                            } catch (Throwable th) {
                                opened = new Failure(th);
                            }
                            result.success(Boolean.valueOf(!(opened instanceof Failure)));
                            return;
                        }
                        result.success(Boolean.FALSE);
                        return;
                    }
                    case "getAppInfo": {
                        PackageInfo packageInfo;
                        try {
                            packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            // sneakyThrow rethrows NameNotFoundException without a checked
                            // declaration, so it leaves onEvent as is.
                            throw sneakyThrow(e);
                        }
                        long longVersionCode = packageInfo.getLongVersionCode();
                        String label = mainActivity.getApplicationInfo().loadLabel(mainActivity.getPackageManager()).toString();
                        String versionName = packageInfo.versionName;
                        // A null versionName is sent as an empty string, so the caller always gets
                        // a String.
                        result.success(MapBuilders.mapOfPairs(new IndexPair[]{new IndexPair("name", label), new IndexPair("versionName", versionName == null ? "" : versionName), new IndexPair("versionCode", Long.valueOf(longVersionCode)), new IndexPair("packageName", mainActivity.getPackageName())}));
                        return;
                    }
                    case "openAppSettings":
                        // Unlike the other intents, this start is not wrapped, so a failure leaves
                        // onEvent without a reply.
                        mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + mainActivity.getPackageName())));
                        result.success(null);
                        return;
                    case "getDeviceInfo":
                        result.success(MapBuilders.mapOfPairs(new IndexPair[]{new IndexPair("manufacturer", Build.MANUFACTURER), new IndexPair("model", Build.MODEL), new IndexPair("androidVersion", Build.VERSION.RELEASE), new IndexPair("sdkVersion", Integer.valueOf(Build.VERSION.SDK_INT))}));
                        return;
                    case "getPermissions": {
                        // Entries are added in a fixed order: notifications, nearbyWifi (SDK 33
                        // and up), location, localNetwork (SDK 37 and up) and backgroundExecution.
                        // On SDK 33 the list has four entries.
                        List permissionList = CollectionUtils.newListBuilder();
                        int sdkVersion = Build.VERSION.SDK_INT;
                        // The last argument is true only below SDK 33 and false for every other
                        // entry.
                        permissionList.add(mainActivity.buildPermissionMap("notifications", "android.permission.POST_NOTIFICATIONS", sdkVersion < 33));
                        if (sdkVersion >= 33) {
                            permissionList.add(mainActivity.buildPermissionMap("nearbyWifi", "android.permission.NEARBY_WIFI_DEVICES", false));
                        }
                        permissionList.add(mainActivity.buildPermissionMap("location", "android.permission.ACCESS_FINE_LOCATION", false));
                        if (sdkVersion >= 37) {
                            permissionList.add(mainActivity.buildPermissionMap("localNetwork", "android.permission.ACCESS_LOCAL_NETWORK", false));
                        }
                        PowerManager powerManager = (PowerManager) mainActivity.getSystemService("power");
                        // backgroundExecution counts as granted when the app is exempt from
                        // battery optimizations, not through a runtime permission.
                        permissionList.add(MapBuilders.mapOfPairs(new IndexPair[]{new IndexPair("id", "backgroundExecution"), new IndexPair("granted", Boolean.valueOf(powerManager.isIgnoringBatteryOptimizations(mainActivity.getPackageName())))}));
                        result.success(CollectionUtils.build(permissionList));
                        return;
                    }
                    case "requestPermission": {
                        String permission = arguments instanceof String ? (String) arguments : null;
                        // backgroundExecution tries the direct exemption request first, then the
                        // battery optimization settings list, then the app's details screen.
                        if (ObjectUtils.areEqual(permission, "backgroundExecution")) {
                            Uri packageUri = Uri.parse("package:" + mainActivity.getPackageName());
                            Intent exemptionIntent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageUri);
                            Object requested;
                            try {
                                mainActivity.startActivity(exemptionIntent);
                                requested = unitValue;
                            } catch (Throwable th) {
                                requested = new Failure(th);
                            }
                            // Fall back to the general settings screens when the direct request is unavailable.
                            if (ResultUtils.exceptionOrNull(requested) != null) {
                                Object opened = unitValue;
                                try {
                                    mainActivity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                                } catch (Throwable th) {
                                    opened = new Failure(th);
                                }
                                if (ResultUtils.exceptionOrNull(opened) != null) {
                                    // This last fallback is not wrapped; if it also throws, the
                                    // exception leaves onEvent before the success reply.
                                    mainActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri));
                                }
                            }
                        } else {
                            String[] permissions;
                            // A null or unknown id, or an id whose permission needs a newer SDK,
                            // gives an empty array, and then no request is made.
                            if (permission != null) {
                                switch (permission) {
                                    case "nearbyWifi":
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            permissions = new String[]{"android.permission.NEARBY_WIFI_DEVICES"};
                                            break;
                                        }
                                        permissions = new String[0];
                                        break;
                                    case "localNetwork":
                                        if (Build.VERSION.SDK_INT >= 37) {
                                            permissions = new String[]{"android.permission.ACCESS_LOCAL_NETWORK"};
                                            break;
                                        }
                                        permissions = new String[0];
                                        break;
                                    case "notifications":
                                        if (Build.VERSION.SDK_INT >= 33) {
                                            permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                                            break;
                                        }
                                        permissions = new String[0];
                                        break;
                                    case "location":
                                        // Location asks for coarse and fine access together.
                                        permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                                        break;
                                    default:
                                        permissions = new String[0];
                                        break;
                                }
                            } else {
                                permissions = new String[0];
                            }
                            if (permissions.length != 0) {
                                // The request code 24019 is passed back with the permission
                                // result. The reply below is null in all cases and does not say
                                // whether the permission was granted.
                                mainActivity.requestPermissions(permissions, 24019);
                            }
                        }
                        result.success(null);
                        return;
                    }
                    case "openExternalUrl": {
                        String url = arguments instanceof String ? (String) arguments : null;
                        Uri parse = url != null ? Uri.parse(url) : null;
                        if (ObjectUtils.areEqual(parse != null ? parse.getScheme() : null, "https")) {
                            String host = parse.getHost();
                            if (host != null && !StringsKt.isBlank(host)) {
                                Object opened = unitValue;
                                try {
                                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", parse));
                                } catch (Throwable th) {
                                    opened = new Failure(th);
                                }
                                result.success(Boolean.valueOf(!(opened instanceof Failure)));
                                return;
                            }
                        }
                        result.success(Boolean.FALSE);
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 7: {
                // The backend comes from the data field of the ConsoleHelper payload and may be
                // null, which leads to the unavailable error.
                OfficialAlipayBackend officialAlipayBackend = (OfficialAlipayBackend) ((ConsoleHelper) this.payload).data;
                if (!((String) consoleHelper.method).equals("pay")) {
                    result.notImplemented();
                    return;
                }
                String orderString = (String) consoleHelper.argument("orderString");
                if (officialAlipayBackend != null && orderString != null) {
                    int length = orderString.length();
                    // The order string must be 32 to 8192 characters long, both inclusive; 8193
                    // characters is rejected.
                    if (32 <= length && length < 8193) {
                        // Success and error callbacks both wrap result, and AlipayPaymentTask runs
                        // on its own thread, so the reply is sent later from that thread.
                        DispatchingFunction dispatchingFunction = new DispatchingFunction(1, result, EventPayload.class, "success", "success(Ljava/lang/Object;)V", 0, 4);
                        ErrorFunction errorFunction = new ErrorFunction(5, result);
                        new Thread(new AlipayPaymentTask(officialAlipayBackend, orderString, dispatchingFunction, errorFunction), "alipay-app-pay").start();
                        return;
                    }
                }
                // Sent for a missing backend, a missing order string or a length out of range.
                result.error("PAYMENT_UNAVAILABLE", "\u652f\u4ed8\u529f\u80fd\u4e0d\u53ef\u7528", null);
                return;
            }
            default: {
                OfficialUpdateManager officialUpdateManager = (OfficialUpdateManager) this.payload;
                // While disabled, every method, unknown ones included, is answered with a null
                // success.
                if (!officialUpdateManager.enabled) {
                    result.success(null);
                    return;
                }
                String methodName = (String) consoleHelper.method;
                // releaseNotes, check and download break out to the shared task path below; cancel
                // and status answer at once; install runs its own task.
                switch (methodName) {
                    case "releaseNotes":
                        break;
                    case "cancel": {
                        // The cancelled flag is set and the active connection, if any, is
                        // disconnected. pending is left as it is.
                        officialUpdateManager.cancelled = true;
                        HttpURLConnection httpURLConnection = officialUpdateManager.activeConnection;
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        result.success(null);
                        return;
                    }
                    case "status":
                        result.success(officialUpdateManager.state);
                        return;
                    case "check":
                        break;
                    case "download":
                        break;
                    case "install":
                        // pending lets only one update operation run at a time; a second call gets
                        // "UPDATE_BUSY" until it is cleared.
                        if (officialUpdateManager.pending) {
                            result.error("UPDATE_BUSY", null, null);
                            return;
                        }
                        officialUpdateManager.pending = true;
                        // cancelled is reset so an earlier cancel does not stop the new operation.
                        officialUpdateManager.cancelled = false;
                        officialUpdateManager.executor.execute(new UpdateInstallTask(officialUpdateManager, result, 0));
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
                // The same busy check as install, applied to releaseNotes, check and download.
                if (officialUpdateManager.pending) {
                    result.error("UPDATE_BUSY", null, null);
                    return;
                }
                officialUpdateManager.pending = true;
                officialUpdateManager.cancelled = false;
                if (((String) consoleHelper.method).equals("download")) {
                    OfficialUpdateRelease officialUpdateRelease = officialUpdateManager.latestRelease;
                    // The total comes from the latest release's sizeBytes, or 0 when no release is
                    // known yet. This state map is what status returns until the task updates it.
                    long total = officialUpdateRelease != null ? officialUpdateRelease.sizeBytes : 0L;
                    officialUpdateManager.state = MapBuilders.mapOfPairs(new IndexPair[]{new IndexPair("state", "downloading"), new IndexPair("received", Long.valueOf(0L)), new IndexPair("total", Long.valueOf(total))});
                }
                // The task receives the call itself, so it sees whether releaseNotes, check or
                // download was asked for.
                officialUpdateManager.executor.execute(new DownloadTask(consoleHelper, officialUpdateManager, result, 3));
                return;
            }
        }
    }

    /**
     * Reports whether a key event was handled; decodedRaw is expected to be a JSONObject or null.
     */
    @Override
    public void reply(Object decodedRaw) {
        // The payload is another ChannelHandler whose own payload is the KeyEventResultSink, so
        // two casts are needed.
        ChannelHandler handler = (ChannelHandler) this.payload;
        // A null message counts as not handled. A missing or non-boolean "handled" field throws
        // JSONException, which is logged and also reported as not handled.
        try {
            ((KeyEventResultSink) handler.payload).onKeyEventHandled(decodedRaw != null && ((JSONObject) decodedRaw).getBoolean("handled"));
        } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            ((KeyEventResultSink) handler.payload).onKeyEventHandled(false);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown
        // unchanged.
        throw (T) thrown;
    }
}
