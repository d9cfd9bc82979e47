package com.valvolin.fq.pageui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

/**
 * Image captcha before an SMS code is sent. It returns, as the extra "retJson", the captcha
 * result: {"ret": 0, "ticket", "randstr"} when solved, another ret when not.
 * The captcha itself is an outside web service (loaded from its provider) that this build does
 * not reach, so the check is never passed: the page answers ret -1 (not verified) at once.
 */
class PicCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = JSONObject().apply {
            put("ret", RET_NOT_VERIFIED)
            put("ticket", "")
            put("randstr", "")
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("retJson", result.toString()))
        finish()
    }

    companion object {
        private const val RET_NOT_VERIFIED = -1
    }
}
