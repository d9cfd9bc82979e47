package kotlinx.android.synthetic.main.card_home_home_banner_v2.view

import android.view.View
import com.valvolin.common.view.banner.BannerViewPager2
import com.valvolin.fq.R

// The views of layout card_home_home_banner_v2, as the Kotlin Android Extensions plugin gave them to a View.

val View.banner: BannerViewPager2? get() = findViewById(R.id.banner)
