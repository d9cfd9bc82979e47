/*
 * Wires a HorizontalViewPager to a MagicIndicator by adding a page-change listener that forwards
 * scroll state, scroll progress and selection to the indicator. Each call adds another listener;
 * nothing here removes one.
 */
package app.util;

import com.valvolin.common.view.HorizontalViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class IndicatorPagerBinder extends ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, HorizontalViewPager pager) {
        pager.addOnPageChangeListener(new HorizontalViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int pos) {
                indicator.onPageSelected(pos);
            }
        });
    }
}
