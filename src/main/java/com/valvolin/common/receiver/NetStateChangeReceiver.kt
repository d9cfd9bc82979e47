/*
 * Tracks the device network type and republishes each real change as an in-app broadcast. The
 * constructor records the starting type. On each connectivity broadcast, onReceive re-reads the
 * type and drops the event when it equals the stored value. Otherwise it sends
 * ACTION_NET_STATE_CHANGE through LocalBroadcastManager, with the old and new types under the
 * companion keys, and then logs the transition.
 */
package com.valvolin.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.xblog.XbLog

class NetStateChangeReceiver(context: Context) : BroadcastReceiver() {
    /**
     * Last seen network type; the value 0 is logged as no network.
     */
    private var networkType = 0

    init {
        // 初始化时记录当前的网络类型
        NetworkUtils.initNetworkType(context)
        networkType = NetworkUtils.getNetworkType(context)
    }

    private fun checkNetChanged(intent: Intent) {
        val newNetworkType = intent.getIntExtra(NEW_NETWORK_TYPE, 0)
        val oldNetworkType = intent.getIntExtra(OLD_NETWORK_TYPE, 0)
        XbLog.d(TAG, "NetworkReceiver   newNetworkType  $newNetworkType")
        // Branches run in order, so the old type is checked only when the new type is neither
        // Wi-Fi nor mobile; missing extras read as 0.
        if (NetworkUtils.isWifi(newNetworkType)) {
            XbLog.d(TAG, "// 从4G切WIFI   $newNetworkType")
        } else if (NetworkUtils.isMobile(newNetworkType)) {
            XbLog.d(TAG, "// 切4g   $newNetworkType")
        } else if (NetworkUtils.isMobile(oldNetworkType) && NetworkUtils.isUnavailable(newNetworkType)) {
            XbLog.d(TAG, "// 从4G到无网    $newNetworkType")
        } else if (NetworkUtils.isWifi(oldNetworkType) && NetworkUtils.isUnavailable(newNetworkType)) {
            XbLog.d(TAG, "// 从wifi到无网    $newNetworkType")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The analytics auto-tracking hook sees every broadcast, before the action filter is
        // applied.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val old_networkType = networkType
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            NetworkUtils.initNetworkType(context)
            networkType = NetworkUtils.getNetworkType(context)
            // Repeated connectivity broadcasts with no actual type change stop here, so listeners
            // get one event per change.
            if (networkType == old_networkType) {
                return
            }
            //广播刷新UI
            val networkChangedIntent = Intent("ACTION_NET_STATE_CHANGE")
            networkChangedIntent.putExtra(OLD_NETWORK_TYPE, old_networkType)
            networkChangedIntent.putExtra(NEW_NETWORK_TYPE, networkType)
            if (networkType != 0) {
                XbLog.d(TAG, "当前用的是:" + NetworkUtils.getNetworkStringByType(networkType) + "网络")
            } else {
                XbLog.d(TAG, "当前无网络")
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(networkChangedIntent)
            checkNetChanged(networkChangedIntent)
        }
    }

    companion object {
        private val TAG = NetStateChangeReceiver::class.java.simpleName
        val OLD_NETWORK_TYPE = "old_network_type"
        val NEW_NETWORK_TYPE = "new_network_type"
    }
}
