// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk). The X5 core is native code
// that is not here; without it the real SDK falls back to the system web view inside this frame,
// and so does this stand-in: every call goes to that system web view. Called members only.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends FrameLayout {

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int IMAGE_TYPE = 5;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final android.webkit.WebView mSystemWebView;
    private final WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSystemWebView = new android.webkit.WebView(context);
        mSettings = new WebSettings(mSystemWebView.getSettings());
        addView(mSystemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** the view that shows the page */
    public View getView() {
        return mSystemWebView;
    }

    /** null: the X5 core is not loaded */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        if (client == null) {
            mSystemWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mSystemWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        mSystemWebView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public void setDownloadListener(DownloadListener listener) {
        mSystemWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        mSystemWebView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mSystemWebView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSystemWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mSystemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void reload() {
        mSystemWebView.reload();
    }

    public boolean canGoBack() {
        return mSystemWebView.canGoBack();
    }

    public void goBack() {
        mSystemWebView.goBack();
    }

    public String getUrl() {
        return mSystemWebView.getUrl();
    }

    public String getTitle() {
        return mSystemWebView.getTitle();
    }

    public void clearHistory() {
        mSystemWebView.clearHistory();
    }

    public void stopLoading() {
        mSystemWebView.stopLoading();
    }

    public void destroy() {
        mSystemWebView.destroy();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = mSystemWebView.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mSystemWebView.setHorizontalScrollbarOverlay(overlay);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        mSystemWebView.setVerticalScrollbarOverlay(overlay);
    }
}
