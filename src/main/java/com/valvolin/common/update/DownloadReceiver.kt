/*
 * Handles DownloadManager broadcasts. A completed download is handed to AppUpdateUtil.installApk,
 * and a tap on the download notification opens the system downloads screen. Any other action is
 * only logged.
 */
package com.valvolin.common.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.xblog.XbLog

class DownloadReceiver : BroadcastReceiver() {
    private val TAG = "DownloadReceiver"
    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        XbLog.d(TAG, ">>>DownloadReceiver>>>:" + intent?.action)
        if (intent?.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            AppUpdateUtil.installApk(context)
        } else if (intent?.action == DownloadManager.ACTION_NOTIFICATION_CLICKED) {
            val completeIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            completeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(completeIntent)
        }
    }
}
