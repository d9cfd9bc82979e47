package app.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Starts the update download service in the foreground from Android O on (a background start is
 * not allowed there), with a notification on the version update channel of
 * DownloadProgressNotifier and under its id, so the progress notification replaces it.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "com.valvolin.fq.VERSION_UPDATE_ID"
    private const val NOTIFICATION_ID = 1000

    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    @JvmStatic
    fun startForegroundCompat(service: Service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "App_Version_Update_Channel_ID", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(service.applicationInfo.icon)
            .setOnlyAlertOnce(true)
            .build()
        service.startForeground(NOTIFICATION_ID, notification)
    }

    @JvmStatic
    fun stopForegroundCompat(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.stopForeground(true)
        }
    }
}
