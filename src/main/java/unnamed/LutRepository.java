/*
 * Keeps the list of user-imported lookup tables stored under the app's private imported_luts
 * directory. There, index.json holds an array of id/name objects, and each table's text sits
 * beside it in a file named after its id with a .cube suffix. options loads the index once and
 * caches the list in a volatile field. import_ and delete change both the files and the cache
 * while holding the INSTANCE monitor. Each writes the new index to index.json.tmp and renames it
 * over index.json before publishing the new list to the cache.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LutRepository {
    public static final LutRepository INSTANCE = new LutRepository();
    /**
     * Null until the first options call; each write replaces the whole list, and volatile makes
     * the new list visible to threads that read it without the lock in options.
     */
    private static volatile List<LutCatalog.LutOption> cached;

    private LutRepository() {}

    /**
     * Builds the list from disk, keeping index order. It skips any element that is not an object,
     * whose id fails the imported-id pattern, whose .cube file is absent or whose name is blank.
     * Reached only through options, under the lock.
     */
    private final List<LutCatalog.LutOption> loadOptions(Context context) {
        File directory = new File(context.getFilesDir(), "imported_luts");
        File indexFile = new File(directory, "index.json");

        // A missing or unreadable index is treated as an empty one
        Object parsed;
        try {
            parsed = new JSONArray(FileIo.readText(indexFile, Charsets.UTF_8));
        } catch (Throwable e) {
            parsed = new Failure(e);
        }

        JSONArray empty = new JSONArray();
        // A read or parse failure is captured as a Failure rather than thrown, so the cast is
        // reached only with a real JSONArray.
        JSONArray entries = (JSONArray) (parsed instanceof Failure ? empty : parsed);

        MutableLutList result = CollectionUtil.createListBuilder();
        int length = entries.length();

        for (int i = 0; i < length; i++) {
            JSONObject object = entries.optJSONObject(i);
            if (object != null) {
                String id = object.optString("id");
                // Only hex digits and hyphens may follow the imported- prefix, so an id from the
                // index cannot contain a path separator and always names a file inside the
                // directory.
                Pattern pattern = Pattern.compile("imported-[a-f0-9-]{36}");
                if (pattern.matcher(id).matches()) {
                    File cubeFile = new File(directory, id + ".cube");
                    if (cubeFile.isFile()) {
                        String name = object.optString("name");
                        // A blank name becomes null, which makes the check below drop the whole
                        // entry.
                        if (StringUtils.isBlank(name)) {
                            name = null;
                        }

                        if (name != null) {
                            // The stored name fills both name fields, and the curve is fixed to
                            // NLog for every imported table.
                            result.add(new LutCatalog.LutOption(id, LogCurve.NLog, name, name, "", cubeFile.getName()));
                        }
                    }
                }
            }
        }

        return CollectionUtil.build(result);
    }

    /**
     * Resolves the table file from the entry's importedFileName inside imported_luts; the id is
     * not consulted. An entry without a file name goes to Log2.reportNull, and null is returned if
     * that call returns.
     */
    public static File cubeFile(Context context, LutCatalog.LutOption entry) {
        File filesDir = context.getFilesDir();
        File directory = new File(filesDir, "imported_luts");
        String importedFileName = entry.getImportedFileName();
        if (importedFileName != null) {
            return new File(directory, importedFileName);
        }
        Log2.reportNull("Required value was null.");
        return null;
    }

    /**
     * Removes one imported table. An id that fails the imported-id pattern goes straight to
     * Log2.reportFailure. Any Throwable from the body, including checked I/O exceptions, is passed
     * through rethrow, so the method needs no throws clause.
     */
    public static void delete(Context context, String id) {
        try {
            Pattern pattern = Pattern.compile("imported-[a-f0-9-]{36}");
            if (pattern.matcher(id).matches()) {
                synchronized (INSTANCE) {
                    List<LutCatalog.LutOption> entries = INSTANCE.options(context);

                    // Exactly one entry must carry the id
                    Iterator<LutCatalog.LutOption> iterator = entries.iterator();
                    LutCatalog.LutOption target = null;
                    boolean found = false;
                    LutCatalog.LutOption candidate = null;
                    while (true) {
                        if (!iterator.hasNext()) {
                            if (found) {
                                target = candidate;
                            }
                            break;
                        }
                        LutCatalog.LutOption next = iterator.next();
                        if (!Intrinsics.areEqual(next.getId(), id)) {
                            continue;
                        }
                        // A second match breaks out before target is assigned, so a duplicated id
                        // ends in the same LUT not found error as a missing one.
                        if (found) {
                            break;
                        }
                        found = true;
                        candidate = next;
                    }

                    if (target == null) {
                        throw new IllegalStateException("LUT not found");
                    }

                    File directory = new File(context.getFilesDir(), "imported_luts");
                    File indexFile = new File(directory, "index.json");
                    File tempFile = new File(directory, "index.json.tmp");
                    JSONArray array = new JSONArray();

                    // The new index keeps every other entry in its original order, each stored as
                    // an object holding only its id and display name.
                    ArrayList<LutCatalog.LutOption> remaining = new ArrayList<>();
                    for (LutCatalog.LutOption entry : entries) {
                        if (!Intrinsics.areEqual(entry.getId(), id)) {
                            remaining.add(entry);
                        }
                    }

                    int size = remaining.size();
                    int i = 0;
                    while (i < size) {
                        LutCatalog.LutOption entry = remaining.get(i);
                        i++;
                        array.put(new JSONObject().put("id", entry.getId()).put("name", entry.getDisplayName()));
                    }

                    // The index is renamed into place before the cache changes and before the cube
                    // file is removed. A failed write or rename therefore leaves the index, the
                    // cache and the table file as they were.
                    try {
                        FileIo.writeText(tempFile, array.toString());
                        if (!tempFile.renameTo(indexFile)) {
                            throw new IllegalStateException("Check failed.");
                        }

                        ArrayList<LutCatalog.LutOption> updated = new ArrayList<>();
                        for (LutCatalog.LutOption entry : entries) {
                            if (!Intrinsics.areEqual(entry.getId(), id)) {
                                updated.add(entry);
                            }
                        }

                        cached = updated;
                        INSTANCE.cubeFile(context, target).delete();
                    } finally {
                        // After a successful rename the temp file no longer exists, so this delete
                        // does nothing; after a failure it removes the partial file.
                        tempFile.delete();
                    }
                    return;
                }
            }
            Log2.reportFailure("Failed requirement.");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * ColorLut.Companion.parse runs before the lock or any file access, so if it throws, nothing
     * on disk or in the cache changes.
     */
    public static LutCatalog.LutOption import_(Context context, String name, String content) throws IOException, JSONException {
        ColorLut.Companion.parse(content);

        LutCatalog.LutOption entry;
        synchronized (INSTANCE) {
            List<LutCatalog.LutOption> entries = INSTANCE.options(context);
            File directory = new File(context.getFilesDir(), "imported_luts");
            // mkdirs returns false when the directory already exists, so only a path that is still
            // not a directory fails here.
            if (!directory.mkdirs() && !directory.isDirectory()) {
                throw new IllegalStateException("Check failed.");
            }

            // UUID.toString yields 36 lowercase hex-and-hyphen characters, so the new id matches
            // the pattern that loadOptions and delete require.
            String id = "imported-" + UUID.randomUUID();
            // The name goes through StringUtils.sanitize with argument 5, is trimmed and is cut to
            // at most 160 characters. An empty result falls back to LUT, so the index never holds
            // a blank name that loadOptions would drop.
            String trimmed = StringUtils.take(160, StringUtils.trim(StringUtils.sanitize(5, name)).toString());
            String displayName = trimmed.length() == 0 ? "LUT" : trimmed;

            File cubeFile = new File(directory, id + ".cube");
            entry = new LutCatalog.LutOption(id, LogCurve.NLog, displayName, displayName, "", cubeFile.getName());
            ArrayList<LutCatalog.LutOption> updated = ListOps.plus(entries, entry);
            File tempFile = new File(directory, "index.json.tmp");

            try {
                // The cube file is written before the index, so the index never lists an id whose
                // file does not yet exist. On any Exception, both new files are deleted and the
                // cache keeps its old list.
                FileIo.writeText(cubeFile, content);
                JSONArray array = new JSONArray();
                int size = updated.size();
                int i = 0;
                while (i < size) {
                    LutCatalog.LutOption item = updated.get(i);
                    i++;
                    array.put(new JSONObject().put("id", item.getId()).put("name", item.getDisplayName()));
                }

                FileIo.writeText(tempFile, array.toString());
                if (!tempFile.renameTo(new File(directory, "index.json"))) {
                    throw new IllegalStateException("Check failed.");
                }

                // The cache is replaced only after the rename has succeeded.
                cached = updated;
            } catch (Exception e) {
                cubeFile.delete();
                tempFile.delete();
                throw e;
            }
        }

        return entry;
    }

    /**
     * Double-checked lazy load. The unlocked read of the volatile field serves most calls, and the
     * second read under the lock keeps two racing first callers from both loading. An empty list
     * is cached too, so a missing index is not read again.
     */
    public static List<LutCatalog.LutOption> options(Context context) {
        List<LutCatalog.LutOption> current = cached;
        if (current != null) {
            return current;
        }

        List<LutCatalog.LutOption> loaded;
        synchronized (INSTANCE) {
            loaded = cached;
            if (loaded == null) {
                loaded = INSTANCE.loadOptions(context);
                cached = loaded;
            }
        }
        return loaded;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so any Throwable, checked or not, is thrown
        // unchanged. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
