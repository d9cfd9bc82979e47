package kotlinx.android.synthetic.main.activity_sign_in_phone

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valvolin.fq.R

// The views of layout activity_sign_in_phone, as the Kotlin Android Extensions plugin gave them to an Activity.

val Activity.ivBarBack: ImageView get() = findViewById(R.id.ivBarBack)
val Activity.contentLayout: View get() = findViewById(R.id.contentLayout)
val Activity.tvPhoneTitle: TextView get() = findViewById(R.id.tvPhoneTitle)
val Activity.tvPhoneTip: TextView get() = findViewById(R.id.tvPhoneTip)
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.btnCode: TextView get() = findViewById(R.id.btnCode)
val Activity.btnPhoneLogin: TextView get() = findViewById(R.id.btnPhoneLogin)
