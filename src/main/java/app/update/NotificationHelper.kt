package app.update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.fq.R

/**
 * The channel is created with IMPORTANCE_NONE, and SERVICE_ID is the non-zero id startForeground
 * requires.
 */
private const val CHANNEL_ID = "10000"
private val CHANNEL_NAME = "艾克助手服务"
private const val SERVICE_ID = 10000

fun buildForegroundNotification(context: Context): Notification {
    val notificationIntent = Intent(Intent.ACTION_VIEW, Uri.parse("acmeplanner://main"))
    // The two hook calls bracket getActivity with identical arguments. Keep them matched to it.
    PushAutoTrackHelper.hookIntentGetActivity(context, 0, notificationIntent, 0)
    val intent = PendingIntent.getActivity(context, 0, notificationIntent, 0)
    PushAutoTrackHelper.hookPendingIntentGetActivity(intent, context, 0, notificationIntent, 0)
    // NotificationChannel needs API 26. Here this runs only under the API 26 check in
    // startForegroundCompat.
    val mChannel = NotificationChannel(CHANNEL_ID,
            CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE)
    val mManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    mManager.createNotificationChannel(mChannel)

    val builder = Notification.Builder(XbBaseApplication.INSTANCE.applicationContext, CHANNEL_ID)
            .setContentText(XbBaseApplication.INSTANCE.getString(R.string.updating))
            .setContentTitle(XbBaseApplication.INSTANCE.getString(R.string.updating_title))
            .setContentIntent(intent)
            .setAutoCancel(true)

    return builder.build()
}

fun Service?.startForegroundCompat() {
    // No-op for a null service or below API 26.
    this?.run {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(SERVICE_ID, buildForegroundNotification(this))
        }
    }
}

fun Service?.stopForegroundCompat() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        // true also removes the notification.
        this?.stopForeground(true)
    }
}

fun Context?.startServiceCompat(i: Intent) {
    this?.run {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            i.putExtra("EXTRA_START_FOREGROUND", true)
            // A service started this way must call startForeground soon after starting, or the
            // system stops the app. The extra marks that case for the service.
            startForegroundService(i)
        } else {
            try {
                startService(i)
            } catch (e: Exception) {
                // Exceptions from startService are printed and dropped, so the service may
                // silently not start.
                e.printStackTrace()
            }
        }
    }

}
