// Stand-in for the SensorsData SDK's push/notification auto-track hooks (see SensorsDataAPI.java): no-ops.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) { }
    public static void hookIntentGetActivity(Context context, int requestCode, Intent intent, int flags) { }
    public static void hookPendingIntentGetActivity(PendingIntent pendingIntent, Context context, int requestCode, Intent intent, int flags) { }
    public static void onNotify(NotificationManager manager, int id, Notification notification) { }
    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) { }
    public static void trackJPushAppOpenNotification(String extras, String title, String content, String appPushChannel) { }
}
