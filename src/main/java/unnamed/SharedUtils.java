package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Base of the static collection helpers; it also holds the pay page's URL helpers.
 */
public abstract class SharedUtils {
    /** The URL as the pay page logs it: without its query and fragment. */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query != -1) {
            end = query;
        }
        if (fragment != -1 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Hands a link of the payment app ("alipays:" or "alipay:") to that app; true when the page
     * need not load it. Without the app the link is dropped, and the trace keeps the failure.
     */
    public static boolean interceptUrl(Activity activity, String url, PayTrace trace) {
        if (!url.startsWith("alipays:") && !url.startsWith("alipay:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable e) {
            if (trace != null) {
                trace.reporter.reportEvent("biz", "StartWalletEx", ErrorReporter.describeThrowable(e));
            }
        }
        return true;
    }
}
