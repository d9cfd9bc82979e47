/*
 * A transparent activity that opens when a push notification is clicked and routes its message.
 * onCreate takes the message from the intent's data URI, or, if that is blank, from the
 * "JMessageExtra" and "notification" extras, and then calls processReceiveData. That method parses
 * the text as JSON and either runs XbPushNotification click handling and reports the open to
 * JPush, or passes the raw text to ActionManager. onResume finishes the activity.
 */
package com.valvolin.fq.action

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.valvolin.fq.push.XbPushNotification
import com.valvolin.common.utils.AppFeatureFlags
import org.json.JSONException
import org.json.JSONObject

class ProcessFilterActivity : AppCompatActivity() {
    private val TAG:String = "ProcessFilterActivity"
    /**
     * Set only on the extras path; it stays null when the message came from the data URI.
     */
    private var pushNotificationType: String? = null
    private var receiveData: String? = null
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"

    /**
     * A blank message finishes at once. A JSONException is only logged, and the activity still
     * closes in onResume.
     */
    private fun processReceiveData() {
        Log.d("XB_PUSH_LOG_","processReceiveData receiveData=$receiveData pushNotificationType=$pushNotificationType")
        if (receiveData.isNullOrBlank()) {
            finish()
            return
        }
        try {
            // This local shadows the field, and this.receiveData below still refers to the raw
            // string.
            val receiveData = JSONObject(receiveData)
            val msgId = receiveData.optString(KEY_MSGID)
            // optInt gives 0 when the key is missing, and toByte keeps only the low 8 bits.
            val whichPushSDK = receiveData.optInt(KEY_WHICH_PUSH_SDK).toByte()
            val title = receiveData.optString(KEY_TITLE)
            val content = receiveData.optString(KEY_CONTENT)
            val extras = receiveData.optString(KEY_EXTRAS)
            Log.d("XB_PUSH_LOG_","processReceiveData extras=$extras")
            // The notification path is used when the type is "customMessage" or n_extras is
            // present. It passes n_extras, or the whole raw message if n_extras is blank.
            if (pushNotificationType == "customMessage" || !extras.isNullOrBlank()) {
                XbPushNotification(
                    this,
                    title,
                    content,
                    if (extras.isNullOrBlank()) this.receiveData else extras
                ).onPushNotificationClick()
                JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK)
            } else {
                // Parsing above throws on text that is not JSON, so this branch only sees JSON
                // with blank n_extras.
                ActionManager(this).processActionLinkOrSchemeUrl(this.receiveData)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            Log.d("XB_PUSH_LOG_","parse notification error")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isSupportLandscape = AppFeatureFlags.isSupportLandscape()
        requestedOrientation =
            if (isSupportLandscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        Log.d("XB_PUSH_LOG_","onCreate intent=$intent")
        if (intent != null) {

            // The data URI takes precedence, and the extras are consulted only when it yields
            // nothing.
            if (null != intent.dataString) {
                this.receiveData = intent.dataString
            }
            //如果receiveData为空，说明是吧fcm、小米、oppo、vivo平台附带的jpush信息
            if (receiveData.isNullOrBlank()) {
                if (intent.extras != null) {
                    receiveData = intent.extras?.getString("JMessageExtra")
                    pushNotificationType = intent.extras?.getString("notification")
                    Log.d("XB_PUSH_LOG_","获取fcm、小米、oppo、vivo平台附带的jpush信息")
                }

            }
            processReceiveData()
        }
    }

    override fun onResume() {
        super.onResume()

        // Closing here follows the work started in onCreate, so this screen is only ever visible
        // as a transparent step.
        finish()
    }

}
