/*
 * run builds the target file under the activity's cache directory (the activity is the request's
 * first value) and names it through displayName. It then streams the URI's bytes into that file in
 * 8 KB chunks and reaches the callback even after a failure. displayName asks the content resolver
 * for the document's display name and falls back in steps, so the name is never empty.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a selected document into the app's cache and delivers the copy's path to the waiting
 * result, or null when the copy fails; the request's pending result (third) is cleared afterwards.
 */
public final class UriTask implements Runnable {
    public final int kind;
    public final TransportRequest request;
    public final Uri uri;
    public final EventPayload callback;

    public UriTask(TransportRequest request, Uri uri, EventPayload callback, int kind) {
        this.kind = kind;
        this.request = request;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays null when the resolver returns no stream; the output file has already been created
        // empty by then, but null is delivered.
        String path = null;
        try {
            File directory = new File(((Activity) request.first).getCacheDir(), "selected_files");
            directory.mkdirs();
            File target = new File(directory, displayName());
            try (InputStream input = ((Activity) request.first).getContentResolver().openInputStream(uri);
                 OutputStream output = new FileOutputStream(target)) {
                if (input != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    path = target.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            path = null;
        }
        // Cleared on both the success and the failure path, before the callback, so the request
        // holds no pending result when success runs.
        request.third = null;
        callback.success(path);
    }

    /** The document's own name without any path part, else the last path segment. */
    private String displayName() {
        String name = null;
        try (Cursor cursor = ((Activity) request.first).getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "selected_file";
        }
        // Keeps only the last path component, so a name like "a/b/report.pdf" becomes "report.pdf"
        // and the copy lands directly in selected_files.
        return new File(name).getName();
    }
}
