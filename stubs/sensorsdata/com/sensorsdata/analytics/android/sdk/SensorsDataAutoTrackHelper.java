// Stand-in for the SensorsData SDK's auto-track hooks (see SensorsDataAPI.java): no-ops.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) { }
    public static void trackDialog(DialogInterface dialog, int which) { }
}
