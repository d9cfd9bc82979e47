package com.valvolin.fq.pageui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.tcaptcha.TCaptchaDialog

/**
 * Image captcha before an SMS code is sent: shows the captcha and returns, as the extra "retJson", its result:
 * {"ret": 0, "ticket", "randstr"} when solved. Closing the captcha closes the page without a result (cancelled),
 * so no code is asked for.
 */
class PicCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val captcha = TCaptchaDialog(this) { result ->
            setResult(Activity.RESULT_OK, Intent().putExtra("retJson", result.toString()))
            finish()
        }
        captcha.setOnCancelListener { finish() }
        captcha.show()
    }
}
