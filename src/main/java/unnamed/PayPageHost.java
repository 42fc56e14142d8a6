package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

/**
 * The pay page: a title row with its back (primary) and refresh buttons over the page's WebView.
 * controller is the page's controller; handler runs the page's delayed work on the main thread.
 */
public class PayPageHost extends LinearLayout {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public PayCallbacks controller;
    public final Button primaryButton;
    public final Button refreshButton;
    public final WebView webView;

    public PayPageHost(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        this.primaryButton = new Button(context);
        this.refreshButton = new Button(context);
        titleRow.addView(this.primaryButton);
        titleRow.addView(this.refreshButton);
        addView(titleRow);
        this.webView = new WebView(context);
        addView(this.webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        RefreshClickListener listener = new RefreshClickListener(this);
        this.primaryButton.setOnClickListener(listener);
        this.refreshButton.setOnClickListener(listener);
        this.webView.setWebViewClient(new PayWebViewClient(this));
    }

    public WebView getWebView() {
        return this.webView;
    }

    public Button getRefreshButton() {
        return this.refreshButton;
    }

    public void load(String url) {
        this.webView.loadUrl(url);
    }
}
