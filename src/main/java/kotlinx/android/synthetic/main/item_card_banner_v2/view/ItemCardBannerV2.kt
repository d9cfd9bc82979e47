package kotlinx.android.synthetic.main.item_card_banner_v2.view

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.fq.R

// The views of layout item_card_banner_v2, as the Kotlin Android Extensions plugin gave them to a View.

val View.iv_cover: SimpleDraweeView? get() = findViewById(R.id.iv_cover)
