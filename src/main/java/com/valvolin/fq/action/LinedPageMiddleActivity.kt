/*
 * A transparent activity that takes LinkedME link properties from its intent, records attribution
 * data from the link's encoded payload, hands the action to in-app navigation and then closes.
 * onCreate reads the control parameters and calls processActionPayloadParams first, so
 * StatisticManager is filled before ActionManager runs. ActionManager receives the still-encoded
 * payload string, not the decoded JSON.
 */
package com.valvolin.fq.action

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.microquation.linkedme.android.indexing.LMUniversalObject
import com.microquation.linkedme.android.util.LinkProperties
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.Base64
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.AppFeatureFlags
import java.net.URLDecoder
import org.json.JSONObject
import com.valvolin.common.utils.bytesToString

class LinedPageMiddleActivity : AppCompatActivity() {
    private val TAG:String = "LinkedME_LinedPageMiddleActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        requestedOrientation = if (AppFeatureFlags.isSupportLandscape()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        XbLog.v(TAG, "LinedPageMiddleActivity oncreate")
        // Both objects come from parcelable extras under fixed keys; with no link properties,
        // nothing is processed and the activity just finishes.
        val linkPro: LinkProperties? = intent.getParcelableExtra("lmLinkProperties")
        val branchUniversalObject: LMUniversalObject? = intent.getParcelableExtra("lmUniversalObject")
        if (linkPro != null) {
            val map: Map<String,String> = linkPro.controlParams
            val action: String? = map[ActionConstants.PATH_ACTION]
            val payload: String? = map[ActionConstants.PATH_PAYLOAD]
            // This runs before navigation, so the statistics are in place when ActionManager acts
            // on the same action and payload.
            processActionPayloadParams(action, payload, linkPro.h5Url)
            //执行APP内跳转
            ActionManager(this).processActionAndPayload(action, payload)
        }
        // Called on every path, so this screen never stays on top.
        finish()
    }

    /**
     * Returns early if either the action or the payload is blank. Any decoding or JSON failure is
     * swallowed, so a bad payload skips only the statistics, and navigation in onCreate still
     * happens.
     */
    private fun processActionPayloadParams(action: String? = null, payloadString : String? = null, h5Url : String? = null) {
        if (action.isNullOrBlank() || payloadString.isNullOrBlank()) {
            return
        }
        try {
            // base64解码
            val debase64 = Base64.decode(payloadString)
            val decodeString = bytesToString(debase64)
            // url 解码
            val utfString = URLDecoder.decode(decodeString)
            val payload = JSONObject(utfString)
            // The map is filled only while it is empty, so the first link carrying utm keys wins.
            // For example, "utm_source" is stored as "bootstrap_utm_source".
            if (StatisticManager.utmBootstrapMap.isEmpty()) {
                for (key in payload.keys()) {
                    if (key.startsWith("utm_")) {
                        StatisticManager.utmBootstrapMap["bootstrap_$key"] =
                            payload.optString(key)
                    }
                }
            }
            // optString gives an empty string for a missing key, so these values are never null.
            val udid = payload.optString("udid")
            val flowId = payload.optString("flowId")
            val xbReferrer = payload.optString("xbReferrer")
            // LinkedME attribution fields are overwritten only when the link has an H5 URL.
            if (!h5Url.isNullOrBlank()) {
                StatisticManager.linkedMeUdid = udid
                StatisticManager.linkedMeXbReferrer = xbReferrer
                StatisticManager.linkedMeH5Url = h5Url
            }
            if(action == "goHome"){
                StatisticManager.appDeepLinkSourceReport(udid,flowId)
            }
        } catch (ex: Exception) {
        }
    }
}
