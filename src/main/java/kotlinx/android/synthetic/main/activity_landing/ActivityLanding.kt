package kotlinx.android.synthetic.main.activity_landing

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R

// The views of layout activity_landing, as the Kotlin Android Extensions plugin gave them to an Activity.

val Activity.view_status_bar: View? get() = findViewById(R.id.view_status_bar)
val Activity.tv_pass: TextView? get() = findViewById(R.id.tv_pass)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.tv_desc: TextView? get() = findViewById(R.id.tv_desc)
val Activity.vw_recyclerview: RecyclerView? get() = findViewById(R.id.vw_recyclerview)
val Activity.btn_confirm: TextView? get() = findViewById(R.id.btn_confirm)
val Activity.iv_image: ImageView? get() = findViewById(R.id.iv_image)
val Activity.iv_finger: ImageView? get() = findViewById(R.id.iv_finger)
val Activity.iv_yinhao: ImageView? get() = findViewById(R.id.iv_yinhao)
val Activity.iv_result: ImageView? get() = findViewById(R.id.iv_result)
val Activity.vw_maskView: XbCustomErrorMaskView? get() = findViewById(R.id.vw_maskView)
