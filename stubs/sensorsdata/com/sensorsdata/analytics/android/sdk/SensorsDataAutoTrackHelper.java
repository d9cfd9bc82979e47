// Stand-in for the SensorsData SDK's auto-track hooks (see SensorsDataAPI.java): no-ops.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) { }
    public static void trackDialog(DialogInterface dialog, int which) { }
    // The SDK's web-view hooks: called after the page load they track, which the caller already made.
    public static void loadUrl2(View webView, String url) { }
    public static void loadData2(View webView, String data, String mimeType, String encoding) { }
    public static void loadDataWithBaseURL2(View webView, String baseUrl, String data, String mimeType,
                                            String encoding, String historyUrl) { }
}
