/*
 * Drives a payment page inside a PayPageHost. It logs page start, finish and error events to the
 * controller's bizContext and shows the refresh button when a page finishes or fails. It serves
 * requests from local cached files when they exist, and it routes the bridge, quit and non-HTTP
 * URL schemes itself. Every handler except shouldInterceptRequest holds the controller's lock
 * while it touches controller state, and calls the superclass after releasing that lock.
 */
package unnamed;

import android.view.View;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public final class PayWebViewClient extends WebViewClient {
    public final PayPageHost host;

    public PayWebViewClient(PayPageHost host) {
        this.host = host;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        PayPageHost host = this.host;
        PayController controller = (PayController) host.controller;
        synchronized (controller) {
            // The logged value is elapsed realtime and the formatted URL joined by "|".
            CommonUtils.logEvent(controller.bizContext, "biz", "h5ldd",
                    SystemClock.elapsedRealtime() + "|" + SharedUtils.formatUrl(url));
            controller.onLoadProgress();
            // The refresh button is shown once any page finishes.
            host.getRefreshButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        PayController controller = (PayController) host.controller;
        synchronized (controller) {
            CommonUtils.logEvent(controller.bizContext, "biz", "h5ld",
                    SystemClock.elapsedRealtime() + "|" + SharedUtils.formatUrl(url));
            // Empty URLs and ".apk" URLs are still logged but do not advance load progress.
            if (!TextUtils.isEmpty(url) && !url.endsWith(".apk")) {
                controller.onLoadProgress();
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PayPageHost host = this.host;
        PayController controller = (PayController) host.controller;
        synchronized (controller) {
            controller.loadFailed = true;
            CommonUtils.logInfo(controller.bizContext, "net", "webError",
                    "onReceivedError:" + errorCode + "|" + failingUrl);
            // 0 is View.VISIBLE, as in onPageFinished.
            host.getRefreshButton().setVisibility(0);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PayController controller = (PayController) this.host.controller;
        synchronized (controller) {
            Activity activity = controller.activity;
            if (activity != null) {
                CommonUtils.logInfo(controller.bizContext, "net", "SSLError", "2-" + error);
                // The SslErrorHandler is handed to a MultiTaskRunnable that runs on the UI thread.
                // super is not called, so the request is neither continued nor cancelled in this
                // method.
                activity.runOnUiThread(new MultiTaskRunnable(controller, activity, handler, 3));
                return;
            }
        }
    }

    /**
     * Returns null, which lets WebView load from the network, unless the local manager is ready
     * and a mapped file exists on disk.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LocalPayResourceManager manager = LocalPayResources.manager;
        boolean ready = manager.isReady();
        WebResourceResponse response = null;
        if (ready) {
            // Resolve the request to a locally cached copy of the page resource
            String localPath;
            if (manager.isReady()) {
                String baseUrl;
                int queryStart;
                // Removes the query string so that, for example, ".../a.js?v=2" is looked up as
                // ".../a.js".
                if (!TextUtils.isEmpty(url) && (queryStart = url.indexOf('?')) != -1) {
                    baseUrl = url.substring(0, queryStart);
                } else {
                    baseUrl = url;
                }
                if (!TextUtils.isEmpty((String) manager.urlFileMap.get(baseUrl))) {
                    // urlFileMap maps a base URL to a file name, which is joined under
                    // resourcePath.
                    localPath = manager.resourcePath + "/" + (String) manager.urlFileMap.get(baseUrl);
                } else {
                    AppLogger.debug("LocalWebPayManager", "getLocalFilePath get null, url\uff1a" + url);
                    localPath = "";
                }
            } else {
                localPath = "";
            }
            AppLogger.debug("LocalWebPayManager", "getLocalFilePath result:".concat(localPath));
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    try {
                        FileInputStream stream = new FileInputStream(file);
                        // The MIME type comes from the text after the last dot; for example,
                        // "app.css" gives the extension "css".
                        String mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(localPath.substring(localPath.lastIndexOf(".") + 1));
                        HashMap<String, String> headers = new HashMap<>();
                        // A wildcard CORS header lets pages from any origin read the local
                        // response.
                        headers.put("Access-Control-Allow-Origin", "*");
                        response = new WebResourceResponse(mimeType, "UTF-8", stream);
                        response.setResponseHeaders(headers);
                    } catch (Throwable e) {
                        // Any failure to open or wrap the file is logged, and the request falls
                        // back to the network.
                        AppLogger.error(e);
                    }
                }
            }
            if (response != null) {
                AppLogger.debug("mspl", "shouldInterceptRequest return not null, url=" + url);
            }
        }
        return response;
    }

    /**
     * Returns true for every non-empty URL. This holds even when there is no activity or when
     * interceptUrl has already handled the URL. Only an empty URL goes to the default behaviour.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        PayController controller = (PayController) this.host.controller;
        synchronized (controller) {
            if (!TextUtils.isEmpty(url)) {
                Activity activity = controller.activity;
                if (activity != null && !SharedUtils.interceptUrl(activity, url, controller.bizContext)) {
                    if (url.startsWith("alipayjsbridge://")) {
                        // 17 is the length of the bridge prefix, so only the call text after it is
                        // passed on.
                        controller.handleBridgeCall(url.substring(17));
                    } else if (TextUtils.equals(url, "sdklite://h5quit")) {
                        controller.closePage(false);
                    } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        // Any scheme other than http or https opens through a VIEW intent. A
                        // failure, for example when no app can handle the scheme, is reported
                        // under the exception's simple class name.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (Throwable e) {
                            PayTrace bizContext = controller.bizContext;
                            if (bizContext != null) {
                                ErrorReporter recorder = bizContext.reporter;
                                String simpleName = e.getClass().getSimpleName();
                                recorder.reportEvent("biz", simpleName, ErrorReporter.describeThrowable(e));
                            }
                        }
                    } else {
                        // http and https URLs go through the controller's page loader rather than
                        // WebView's own navigation.
                        controller.pageLoader.load(url);
                    }
                }
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
