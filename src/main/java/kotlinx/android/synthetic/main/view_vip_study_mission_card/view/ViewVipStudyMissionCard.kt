package kotlinx.android.synthetic.main.view_vip_study_mission_card.view

import android.view.View
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.valvolin.fq.R

// The views of layout view_vip_study_mission_card, as the Kotlin Android Extensions plugin gave them to a View.

val View.iv_gift: LottieAnimationView? get() = findViewById(R.id.iv_gift)
val View.iv_lock_button: View? get() = findViewById(R.id.iv_lock_button)
val View.layout_gift: View? get() = findViewById(R.id.layout_gift)
val View.space_end: Space? get() = findViewById(R.id.space_end)
val View.vw_recyclerview: RecyclerView get() = findViewById(R.id.vw_recyclerview)
