/*
 * Stores camera connection data in Android SharedPreferences as JSON strings: the saved
 * connections list, per-camera pairing UUIDs, one stable control GUID, and the preferred channel
 * and method names. Each load method parses leniently. Bad JSON becomes an empty container, and
 * bad UUIDs become null. Exceptions are first caught into Failure objects and then filtered out.
 * Writes go through apply(), so they reach disk asynchronously. A save replaces the whole stored
 * value rather than merging into it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConnectionStore {
    public final SharedPreferences prefs;

    /**
     * The int selects the backing file. Only 1 opens the pairings file, and every other value
     * opens the connections file, so the same class serves two separate stores.
     */
    public ConnectionStore(Context context, int i) {
        switch (i) {
            case 1:
                SharedPreferences sharedPreferences = context.getSharedPreferences("zconsole_ptp_ip_pairings", 0);
                sharedPreferences.getClass();
                this.prefs = sharedPreferences;
                return;
            default:
                SharedPreferences sharedPreferences2 = context.getSharedPreferences("zconsole_connections", 0);
                sharedPreferences2.getClass();
                this.prefs = sharedPreferences2;
                return;
        }
    }

    /**
     * Returns null when the key is missing, the value is blank, or the value is the literal text
     * "null". This lets loadSavedConnections treat all three cases as "no value".
     */
    public static String optNonBlankString(JSONObject jSONObject, String str) {
        String strOptString = jSONObject.optString(str, "");
        strOptString.getClass();
        if (StringUtils.isBlank(strOptString) || strOptString.equals("null")) {
            return null;
        }
        return strOptString;
    }

    /**
     * Reuses the stored GUID when it parses as a UUID. If it is missing or malformed, a new random
     * UUID is generated and stored, so later calls return that same value.
     */
    public UUID getOrCreateStableGuid() {
        Object next;
        String string = this.prefs.getString("stable_camera_control_guid", null);
        if (string != null) {
            try {
                next = UUID.fromString(string);
            } catch (Throwable th) {
                next = new Failure(th);
            }
            // Keeps the parsed UUID only when parsing did not fail. A Failure falls through to
            // generating a new one.
            UUID uuid = (UUID) (true ^ (next instanceof Failure) ? next : null);
            if (uuid != null) {
                return uuid;
            }
        }
        UUID uuid2 = UUID.randomUUID();
        this.prefs.edit().putString("stable_camera_control_guid", uuid2.toString()).apply();
        return uuid2;
    }

    /**
     * Corrupt or non-object JSON yields a fresh empty object instead of an exception. Callers
     * therefore always get a JSONObject to look up.
     */
    public JSONObject loadPairings() {
        Object jSONObject;
        String string = this.prefs.getString("pairings", "{}");
        if (string == null) {
            string = "{}";
        }
        try {
            jSONObject = new JSONObject(string);
        } catch (Throwable th) {
            jSONObject = new Failure(th);
        }
        if (jSONObject instanceof Failure) {
            jSONObject = new JSONObject();
        }
        return (JSONObject) jSONObject;
    }

    /**
     * Builds the pairing map key from the host lowercased under Locale.US plus "|" and the number,
     * so lookups ignore case. For example, (2, "AB") gives "ab|2".
     */
    public static String pairingKey(int i, String str) {
        Locale locale = Locale.US;
        locale.getClass();
        String lowerCase = str.toLowerCase(locale);
        lowerCase.getClass();
        return lowerCase + "|" + i;
    }

    /**
     * Decodes each array element into a SavedConnection. Elements that are not objects, or that
     * have a blank id, are skipped. Missing fields fall back to defaults, so older or partial
     * records still load. An unparseable stored string yields an empty list.
     */
    public List<SavedConnection> loadSavedConnections() {
        Object jSONArray2;
        String string = this.prefs.getString("saved_connections", "[]");
        if (string == null) {
            string = "[]";
        }
        try {
            jSONArray2 = new JSONArray(string);
        } catch (Throwable th) {
            jSONArray2 = new Failure(th);
        }
        if (jSONArray2 instanceof Failure) {
            jSONArray2 = new JSONArray();
        }
        JSONArray jSONArray3 = (JSONArray) jSONArray2;
        ByteList byteListI = Lists.newList();
        int length = jSONArray3.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObjectOptJSONObject = jSONArray3.optJSONObject(i);
            SavedConnection savedConnection = null;
            if (jSONObjectOptJSONObject != null) {
                // Reads the id under the same key that saveConnections writes connectionId to. A
                // blank id drops the entry.
                String strOptString = jSONObjectOptJSONObject.optString("");
                if (StringUtils.isBlank(strOptString)) {
                    strOptString = null;
                }
                if (strOptString != null) {
                    String strOptString2 = jSONObjectOptJSONObject.optString("method");
                    // Maps the stored enum name back by exact name match. A missing key gives an
                    // empty string, which matches no constant and falls back to LocalNetwork
                    // below.
                    ConnectionType[] connectionTypeArrValues = ConnectionType.values();
                    int length2 = connectionTypeArrValues.length;
                    ConnectionType connectionType = null;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= length2) {
                            break;
                        }
                        ConnectionType connectionType2 = connectionTypeArrValues[i2];
                        if (ObjectUtils.areEqual(connectionType2.name(), strOptString2)) {
                            connectionType = connectionType2;
                            break;
                        }
                        i2++;
                    }
                    if (connectionType == null) {
                        connectionType = ConnectionType.LocalNetwork;
                    }
                    // The title defaults to the id when absent, and the detail defaults to an
                    // empty string.
                    String strOptString3 = jSONObjectOptJSONObject.optString("title", strOptString);
                    strOptString3.getClass();
                    String strOptString4 = jSONObjectOptJSONObject.optString("detail", "");
                    strOptString4.getClass();
                    String strOptString5 = jSONObjectOptJSONObject.optString("lastChannel");
                    // Resolves the channel name the same way as the method. Unknown or missing
                    // names fall back to Computer.
                    ConnectionOptions[] connectionOptionsArrValues = ConnectionOptions.values();
                    int length3 = connectionOptionsArrValues.length;
                    ConnectionOptions connectionOptions = null;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= length3) {
                            break;
                        }
                        ConnectionOptions connectionOptions2 = connectionOptionsArrValues[i3];
                        if (ObjectUtils.areEqual(connectionOptions2.name(), strOptString5)) {
                            connectionOptions = connectionOptions2;
                            break;
                        }
                        i3++;
                    }
                    if (connectionOptions == null) {
                        connectionOptions = ConnectionOptions.Computer;
                    }
                    long jOptLong = jSONObjectOptJSONObject.optLong("savedAtEpochMillis", 0L);
                    String strOptNonBlankString = optNonBlankString(jSONObjectOptJSONObject, "lastKnownHost");
                    int iOptInt = jSONObjectOptJSONObject.optInt("lastKnownPort", 0);
                    // Only ports in 1..65535 are kept. A port of 0, which is also the value when
                    // the key is missing, becomes null, and so does anything out of range.
                    Integer num = (1 <= iOptInt && iOptInt < 65536) ? Integer.valueOf(iOptInt) : null;
                    String strOptNonBlankString2 = optNonBlankString(jSONObjectOptJSONObject, "serviceName");
                    String strOptNonBlankString3 = optNonBlankString(jSONObjectOptJSONObject, "serviceType");
                    String strOptNonBlankString4 = optNonBlankString(jSONObjectOptJSONObject, "serviceDomain");
                    savedConnection = new SavedConnection(strOptString, strOptString3, strOptString4, connectionType, connectionOptions, jOptLong, strOptNonBlankString, num, strOptNonBlankString2, strOptNonBlankString3, strOptNonBlankString4, optNonBlankString(jSONObjectOptJSONObject, "networkScope"));
                }
            }
            if (savedConnection != null) {
                byteListI.add(savedConnection);
            }
        }
        // Returns a read-only view, so callers must pass a new list to saveConnections to change
        // what is stored.
        return Lists.toReadOnly(byteListI);
    }

    /**
     * Looks up the pairing UUID for the port number and host. It returns null when there is no
     * entry, the entry is blank, or the stored text is not a valid UUID.
     */
    public UUID loadPairingUuid(int i, String str) {
        Object next;
        str.getClass();
        String string = loadPairings().optString(pairingKey(i, str), "");
        string.getClass();
        if (StringUtils.isBlank(string)) {
            string = null;
        }
        if (string == null) {
            return null;
        }
        try {
            next = UUID.fromString(string);
        } catch (Throwable th) {
            next = new Failure(th);
        }
        return (UUID) (true ^ (next instanceof Failure) ? next : null);
    }

    /**
     * Serializes every connection, then overwrites the stored array in one write. Connections left
     * out of the list are removed from storage.
     */
    public void saveConnections(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SavedConnection savedConnection = (SavedConnection) it.next();
                String str = savedConnection.connectionId;
                ConnectionType connectionType = savedConnection.method;
                // Enum fields are stored by name(), which loadSavedConnections matches. Optional
                // fields that are null are left out by JSONObject.put, and they read back as null
                // on load.
                jSONArray.put(new JSONObject().put("", str).put("title", savedConnection.title).put("detail", savedConnection.detail).put("method", connectionType.name()).put("lastChannel", savedConnection.lastChannel.name()).put("savedAtEpochMillis", savedConnection.savedAtEpochMillis).put("lastKnownHost", savedConnection.lastKnownHost).put("lastKnownPort", savedConnection.lastKnownPort).put("serviceName", savedConnection.serviceName).put("serviceType", savedConnection.serviceType).put("serviceDomain", savedConnection.serviceDomain).put("networkScope", savedConnection.networkScope));
            }
            this.prefs.edit().putString("saved_connections", jSONArray.toString()).apply();
        } catch (Throwable th) {
            // Any failure, including a JSONException from put or a ClassCastException from a wrong
            // element type, is rethrown unchanged and unchecked.
            throw sneakyThrow(th);
        }
    }

    /**
     * Stores the enum name, so renaming a ConnectionOptions constant orphans values already saved.
     */
    public void setPreferredChannel(ConnectionOptions connectionOptions) {
        connectionOptions.getClass();
        this.prefs.edit().putString("preferred_channel", connectionOptions.name()).apply();
    }

    /**
     * Stores the ConnectionType name under its own key, separate from the preferred channel.
     */
    public void setPreferredMethod(ConnectionType connectionType) {
        connectionType.getClass();
        this.prefs.edit().putString("preferred_method", connectionType.name()).apply();
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
