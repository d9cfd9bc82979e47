/*
 * Shows network-state changes on a video status view. registerReceiver listens on the app-wide
 * LocalBroadcastManager for the ACTION_NET_STATE_CHANGE action. The receiver maps the intent's
 * network-type extra to a VideoStatus, and displayStatus passes it to the view. registerReceiver
 * must run before unregisterReceiver for anything to be removed.
 */
package com.valvolin.fq.pageui.vod.netstatus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.vod.VideoStatus

import java.lang.ref.WeakReference

/**
 * With no status view, statuses are only logged.
 */
class VideoNetStatusController @JvmOverloads constructor(
    private var statusView: VideoNetStatusView? = null
) {

    private val logTag = "VideoNetStatusController"

    var localBroadcastManager: LocalBroadcastManager? = null
    var networkReceiver: NetworkReceiver? = null


    fun displayStatus(status: VideoStatus) {
        XbLog.d(logTag, "displayStatusText status is  :===== ${status.name}")
        statusView?.displayStatusText(status)
    }


    fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        // Each call creates a new receiver and replaces the stored one, so unregisterReceiver
        // removes only the latest.
        networkReceiver = NetworkReceiver(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE)
        localBroadcastManager?.registerReceiver(networkReceiver!!, intentFilter)
    }


    fun unregisterReceiver() {
        // Without a prior registration nothing happens; any exception from unregistering is caught
        // and printed.
        try {
            if (networkReceiver != null) {
                localBroadcastManager!!.unregisterReceiver(networkReceiver!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class NetworkReceiver(controller: VideoNetStatusController) : BroadcastReceiver() {
        /**
         * The controller passed in is held weakly; once it is collected, broadcasts are ignored.
         */
        val controllerRef = WeakReference(controller)
        override fun onReceive(context: Context, intent: Intent?) {
            val controller = controllerRef.get()

            if (intent != null && controller != null) {
                val action = intent.action
                if ("ACTION_NET_STATE_CHANGE" == action) {
                    // A missing extra reads as 0; types that match none of the three checks leave
                    // the display unchanged.
                    val newNetworkType = intent.getIntExtra(
                        NetStateChangeReceiver.NEW_NETWORK_TYPE,
                        0
                    )
                    XbLog.d(
                        logTag,
                        "NetworkReceiver   newNetworkType  $newNetworkType"
                    )
                    // Wi-Fi is tested first, then mobile, then unavailable, so the first match
                    // wins.
                    if (NetworkUtils.isWifi(newNetworkType)) {
                        controller.displayStatus(VideoStatus.NET_WIFI)
                        XbLog.d(
                            logTag,
                            "isWifi    $newNetworkType"
                        )
                    } else if (NetworkUtils.isMobile(newNetworkType)) {
                        controller.displayStatus(VideoStatus.NET_MOBILE)
                    } else if (NetworkUtils.isUnavailable(newNetworkType)) {
                        controller.displayStatus(VideoStatus.NET_UNAVAILABLE)
                    }
                }
            }
        }
    }


}
