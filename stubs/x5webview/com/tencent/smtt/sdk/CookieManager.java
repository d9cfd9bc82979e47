// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): the cookie store. Without the X5
// core, X5 keeps cookies in the system WebView's store, so this passes every call to it. Called
// members only.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system().removeAllCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void flush() {
        system().flush();
    }
}
