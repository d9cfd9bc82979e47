package kotlinx.android.synthetic.main.layout_hotspot_feed_card.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvolin.fq.R

// The views of layout layout_hotspot_feed_card, as the Kotlin Android Extensions plugin gave them to a View.

val View.iv_product_logo: ImageView? get() = findViewById(R.id.iv_product_logo)
val View.iv_share: View? get() = findViewById(R.id.iv_share)
val View.iv_single_image: ImageView? get() = findViewById(R.id.iv_single_image)
val View.iv_video: View? get() = findViewById(R.id.iv_video)
val View.iv_tag_01: TextView? get() = findViewById(R.id.iv_tag_01)
val View.iv_tag_02: TextView? get() = findViewById(R.id.iv_tag_02)
val View.iv_tag_03: TextView? get() = findViewById(R.id.iv_tag_03)
val View.iv_tag_04: TextView? get() = findViewById(R.id.iv_tag_04)
val View.iv_tag_05: TextView? get() = findViewById(R.id.iv_tag_05)
val View.iv_tag_06: TextView? get() = findViewById(R.id.iv_tag_06)
val View.layout_tags: View? get() = findViewById(R.id.layout_tags)
val View.tv_bottom_desc: TextView? get() = findViewById(R.id.tv_bottom_desc)
val View.tv_desc: TextView? get() = findViewById(R.id.tv_desc)
val View.tv_name: TextView? get() = findViewById(R.id.tv_name)
val View.tv_tag: TextView? get() = findViewById(R.id.tv_tag)
val View.tv_time: TextView? get() = findViewById(R.id.tv_time)
val View.tv_title: TextView? get() = findViewById(R.id.tv_title)
