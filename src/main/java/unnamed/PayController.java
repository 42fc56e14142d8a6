package unnamed;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * The controller of a pay page: its activity, the payment's trace, the page (pageLoader) and the
 * task whose loading indicator the page's loads dismiss; loadFailed is set when a load fails.
 */
public class PayController implements PayCallbacks {
    public final Activity activity;
    public final PayTrace bizContext;
    public final PayPageHost pageLoader;
    public final PayTask payTask;
    public boolean loadFailed;

    public PayController(Activity activity, PayTrace bizContext, PayPageHost pageLoader, PayTask payTask) {
        this.activity = activity;
        this.bizContext = bizContext;
        this.pageLoader = pageLoader;
        this.payTask = payTask;
        pageLoader.controller = this;
    }

    /** A page started or finished loading: the loading indicator goes away. */
    public void onLoadProgress() {
        this.payTask.dismissLoading();
    }

    /** A call of the page's JS bridge; the trace keeps it. */
    public void handleBridgeCall(String call) {
        this.bizContext.reporter.reportEvent("biz", "jsbridge", call);
    }

    public void closePage(boolean paid) {
        this.activity.finish();
    }

    /** The back button: back in the page's history, or the page closes. */
    @Override
    public void handlePrimaryAction() {
        if (this.pageLoader.getWebView().canGoBack()) {
            this.pageLoader.getWebView().goBack();
        } else {
            closePage(false);
        }
    }
}
