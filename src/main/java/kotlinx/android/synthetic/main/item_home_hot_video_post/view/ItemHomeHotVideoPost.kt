package kotlinx.android.synthetic.main.item_home_hot_video_post.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.fq.R

// The views of layout item_home_hot_video_post, as the Kotlin Android Extensions plugin gave them to a View.

val View.iv_avatar: ImageView? get() = findViewById(R.id.iv_avatar)
val View.iv_cover: SimpleDraweeView? get() = findViewById(R.id.iv_cover)
val View.root_view: ConstraintLayout? get() = findViewById(R.id.root_view)
val View.tv_text: TextView? get() = findViewById(R.id.tv_text)
val View.tv_user_name: TextView? get() = findViewById(R.id.tv_user_name)
