package kotlinx.android.synthetic.main.activity_my_attention_col

import android.app.Activity
import android.view.View
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.fq.R
import net.lucode.hackware.magicindicator.MagicIndicator

// The views of layout activity_my_attention_col, as the Kotlin Android Extensions plugin gave them to an Activity.

val Activity.bg_view_back: View get() = findViewById(R.id.bg_view_back)
val Activity.view_pager: HorizontalViewPager get() = findViewById(R.id.view_pager)
val Activity.tab_bar: MagicIndicator get() = findViewById(R.id.tab_bar)
