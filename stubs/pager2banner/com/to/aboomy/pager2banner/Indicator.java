// Stand-in for pager2banner (com.to.aboomy.pager2banner; served from JitPack only, not Maven Central): what a
// banner tells its indicator. The app's banner view (com.valvolin.common.view.banner.BannerViewPager2) takes
// an IndicatorView through it.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    void initIndicatorCount(int pagerCount);

    View getView();

    RelativeLayout.LayoutParams getParams();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
