/*
 * Shows a download's progress as an Android status-bar notification. The constructor builds the
 * notification template at once through show(), first creating the channel on Android 8.0 and
 * later, but posts nothing. Each update() call then sets the title, text and progress and posts
 * under the fixed id, replacing the previous notification, and cancelNotification() removes it.
 * update() relies on the builder that show() creates, which the constructor guarantees.
 */
package app.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import cn.udesk.R;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.model.ProgressNotificationInfo;

import androidx.core.app.NotificationCompat;

public class DownloadProgressNotifier {
    public final Service service;
    public final int notificationId;
    // 进度通知的构建器
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    /**
     * Supplies the title, ticker text, icon and tap intent.
     */
    public final ProgressNotificationInfo info;

    public DownloadProgressNotifier(final Service _service, ProgressNotificationInfo info, int notificationId) {
        service = _service;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.info = info;
        show();
    }

    public void cancelNotification() {
        XbLog.d("ProgressNotification", "cancel");
        notificationManager.cancel(notificationId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel() {
        if (notificationManager != null) {
            // The channel is only created when this lookup finds none.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.valvolin.fq.VERSION_UPDATE_ID");
            if (null == notificationChannel) {
                notificationChannel = new NotificationChannel("com.valvolin.fq.VERSION_UPDATE_ID",
                        "App_Version_Update_Channel_ID",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(service.getString(R.string.notification_channel_description));
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public ProgressNotificationInfo getInfo() {
        return info;
    }

    public void show() {
        // The null check makes repeated show() calls keep the first builder and its settings.
        if (builder == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createChannel();
            }
            builder = new NotificationCompat.Builder(service, "com.valvolin.fq.VERSION_UPDATE_ID");
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Ongoing keeps the notification from being swiped away while the download runs;
            // only-alert-once keeps each progress post from sounding again.
            builder.setOngoing(true);
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce(true);
            builder.setTicker(info.getTickerText());
            final Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), info.getIcon());
            builder.setLargeIcon(bitmap);
            builder.setSmallIcon(info.getIcon());
            final Intent intent = info.getIntent();
            // The analytics helper gets the same context, request code, intent and flags before
            // and after PendingIntent.getActivity so it can record the tap intent. Request code 1
            // with FLAG_UPDATE_CURRENT means a later pending intent with code 1 replaces this
            // one's extras.
            PushAutoTrackHelper.hookIntentGetActivity(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final PendingIntent pendingIntent = PendingIntent.getActivity(service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Starts at 0 of a fixed maximum of 100, so update() takes a percentage.
            builder.setProgress(100, 0, false);
            // 此处只构建，不发送通知
            builder.build();
        }
    }

    public void update(int progress, String contentText) {
        XbLog.d("ProgressNotification", "notify(), progress = " + progress);
        builder.setContentTitle(info.getTitle());
        builder.setContentText(contentText);
        // Values of 100 or more show a full bar, e.g. 130 shows 100 of 100.
        if (progress >= 100) {
            builder.setProgress(100, 100, false);
            builder.setAutoCancel(true);
        } else {
            builder.setProgress(100, progress, false);
        }
        final Notification notification = builder.build();
        // Posting under the same id replaces the earlier progress notification rather than adding
        // another.
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }
}
