package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a selected document into the app's cache and delivers the copy's path to the waiting
 * callback, or null when the copy fails; the request's pending callback is cleared afterwards.
 */
public final class UriTask implements Runnable {
    public final int kind;
    public final bb request;
    public final Uri uri;
    public final u60 callback;

    public UriTask(bb request, Uri uri, u60 callback, int kind) {
        this.kind = kind;
        this.request = request;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = null;
        try {
            File directory = new File(request.activity.getCacheDir(), "selected_files");
            directory.mkdirs();
            File target = new File(directory, displayName());
            try (InputStream input = request.activity.getContentResolver().openInputStream(uri);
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
        request.pendingCallback = null;
        callback.deliver(path);
    }

    /** The document's own name without any path part, else the last path segment. */
    private String displayName() {
        String name = null;
        try (Cursor cursor = request.activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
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
        return new File(name).getName();
    }
}
