/*
 * A Fragment that passes its lifecycle to each CancelableDialogHost stored as a value in
 * callbacks.entries. That map's keys are Strings that also serve as bundle keys. onCreate gives
 * each host its saved sub-bundle. onStart marks the hosts started and shows their dialogs,
 * onResume shows the dialogs again, and onStop passes the stop on. Each callback runs the Fragment
 * superclass method before it walks the map, so hosts act after the fragment has changed state.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleFragment extends Fragment {
    public final BarController callbacks = new BarController(9);

    static {
        new WeakHashMap<>();
    }

    @Override
    public final void dump(String prefix, FileDescriptor descriptor, PrintWriter writer, String[] args) {
        super.dump(prefix, descriptor, writer, args);
        for (CancelableDialogHost host : (Collection<CancelableDialogHost>) ((Map) callbacks.entries).values()) {
            host.getClass();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Iterator iterator = ((Map) callbacks.entries).values().iterator();
        if (iterator.hasNext()) {
            ((CancelableDialogHost) iterator.next()).getClass();
            // Registered hosts cannot receive results; fails with a NullPointerException
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each host gets the sub-bundle saved under its own key. When the fragment is first
        // created, bundle is null, so every host gets null. A host whose key has no saved entry
        // also gets null.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) callbacks.entries).entrySet()) {
            ((CancelableDialogHost) entry.getValue())
                    .restoreState(bundle != null ? bundle.getBundle((String) entry.getKey()) : null);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (CancelableDialogHost host : (Collection<CancelableDialogHost>) ((Map) callbacks.entries).values()) {
            host.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (CancelableDialogHost host : (Collection<CancelableDialogHost>) ((Map) callbacks.entries).values()) {
            // Runs on every resume, so showDialog is called again after each return to the
            // foreground, not only after onStart.
            host.showDialog();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Does nothing when the bundle is null or no host is registered.
        if (bundle != null) {
            Iterator iterator = ((Map) callbacks.entries).entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                new Bundle();
                ((CancelableDialogHost) entry.getValue()).getClass();
                // Registered hosts cannot save state; fails with a NullPointerException
                throw null;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        for (CancelableDialogHost host : (Collection<CancelableDialogHost>) ((Map) callbacks.entries).values()) {
            // started is set before showDialog is called, so the flag is already true during that
            // call.
            host.started = true;
            host.showDialog();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        for (CancelableDialogHost host : (Collection<CancelableDialogHost>) ((Map) callbacks.entries).values()) {
            // The superclass stop runs first, then each host is told in map iteration order.
            host.onStop();
        }
    }
}
