// Stand-in for Tencent X5 (TBS) web view SDK (com.tencent.smtt.sdk): web storage. Without the X5 core
// it is the system WebView's, to which this passes the calls. Called members only.
package com.tencent.smtt.sdk;

public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
