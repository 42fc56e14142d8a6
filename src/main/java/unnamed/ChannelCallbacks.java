package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

/**
 * The handler of a system channel, by kind: 9 answers "flutter/processtext" from the package
 * manager of its owner; 25 answers "flutter/textinput" through its owner, the text input plugin
 * (its view in data, its input method manager in target), which registers itself as owner.
 */
public final class ChannelCallbacks implements Cache.Handler {
    public final int kind;
    public Object owner;

    public ChannelCallbacks(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(String method, Object arguments, ListenerType result) {
        HostChannelHandler owner = (HostChannelHandler) this.owner;
        if (kind == 9 && method.equals("ProcessText.queryTextActions")) {
            // The activities that take ACTION_PROCESS_TEXT for plain text, by class name.
            PackageManager packageManager = (PackageManager) owner.target;
            HashMap<String, String> actions = new HashMap<>();
            Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                actions.put(info.activityInfo.name, info.loadLabel(packageManager).toString());
            }
            result.success(actions);
        } else if (kind == 25 && owner.kind == 4 && method.equals("TextInput.show")) {
            ((InputMethodManager) owner.target).showSoftInput((View) owner.data, 0);
            result.success(null);
        } else if (kind == 25 && owner.kind == 4 && method.equals("TextInput.hide")) {
            ((InputMethodManager) owner.target).hideSoftInputFromWindow(((View) owner.data).getApplicationWindowToken(), 0);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
