/*
 * A transparent activity for URI scheme launches. It starts the app's own launcher intent with the
 * incoming intent's flags and then closes. onStart checks whether the current intent was brought
 * to the front. If it was, it calls LinkedME setImmediate(true) before finishing.
 */
package com.valvolin.fq.action

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.microquation.linkedme.android.LinkedME
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.AppFeatureFlags

class UriSchemeProcessActivity : AppCompatActivity() {
    companion object {
        const val LINKED_ME_TAG = "LinkedME_"
    }
    private val TAG:String = "LinkedME_UriSchemeProcessActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (AppFeatureFlags.isSupportLandscape()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        Log.v(LINKED_ME_TAG, "UriSchemeProcessActivity onCreate")
        XbLog.v(TAG, "\u5524\u8d77\u81ea\u8eab")
        // This is the launch intent of this app's own package.
        val intent = packageManager.getLaunchIntentForPackage(packageName)!!
        XbLog.v(TAG, "intent=" + intent.extras)
        // This replaces the launch intent's flags with the incoming ones rather than merging them.
        intent.flags = getIntent().flags
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        XbLog.v(TAG, "onNewIntent")
        // Storing the new intent makes the next onStart check its flags instead of the first
        // intent's.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        XbLog.v(TAG, "onStart")
        // The system sets this flag when an existing activity was reordered to the front rather
        // than newly created.
        if ((getIntent().getFlags() and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            XbLog.v(TAG, "onStart setImmediate true")
            LinkedME.getInstance().setImmediate(true)
        }
        // Finishing on every start closes this screen once the launcher intent has been sent.
        finish()
    }
}
