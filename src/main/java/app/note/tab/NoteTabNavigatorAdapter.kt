/*
 * Supplies the note page's tab strip for a MagicIndicator CommonNavigator. The tab count and texts
 * come from a string array resource, each tab gets a colored title view, and a single line
 * indicator marks the selected tab. Tapping a tab switches the pager to it, or, when that tab is
 * already current, asks the matching fragment to scroll back to the top. The pager is held as a
 * plain View and is checked against ViewPager and HorizontalViewPager only when a tab is clicked.
 */
package app.note.tab

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.udesk.R

import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.fq.pageui.note.NoteMineTab
import com.valvolin.fq.view.PaddingTransitionPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * 功能:笔记页的标签导航
 */
class NoteTabNavigatorAdapter(context: Context, var fragments: Array<BaseEventFragment?>?, var pager: View): CommonNavigatorAdapter() {
    // R.array.note_page_tab_view
    private val titles: Array<String> = context.resources.getStringArray(2130903067)

    /**
     * The tab count is the title array length, and the click handler indexes fragments by the
     * pager's current page.
     */
    override fun getCount(): Int = titles.size

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = 1
        indicator.xOffset = -20f
        // Sizes are given in dp and converted to pixels for this context, so the bar is 36dp wide
        // and 4dp tall with a 2dp corner radius on any screen density.
        indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, 36.0).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
        // Separate interpolators for the start and end edges let the two ends of the line move at
        // different rates while it slides between tabs.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        // Only one color is passed, so every tab shares the same indicator color.
        indicator.setColors(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_brand))
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // Both vals are assigned exactly once in whichever branch runs and point at the same
        // object, which is returned as the title view and also receives the click listener as a
        // View.
        val titleView : IPagerTitleView
        val item: View
        // 第三个标签使用"我的"样式
        if (index == 2){
            // NoteMineTab only gets its text and colors here; the text size, gravity and font
            // padding settings are applied only to the other tabs.
            item = NoteMineTab(context).also {
                titleView = it
                it.setText(titles[index])
                it.setNormalColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g3))
                it.setSelectedColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
            }
        }else{
            // All other tabs use centered 16dp text without font padding and switch between the g3
            // normal color and the g1 selected color.
            PaddingTransitionPagerTitleView(context).also {
                titleView = it
                it.text = titles[index]
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                it.gravity = Gravity.CENTER
                it.setNormalColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g3))
                it.includeFontPadding = false
                it.setSelectedColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, com.valvolin.txsdk.R.color.xbc_g1))
            }.also {
                item = it
            }
        }
        // 再次点击当前标签时回到顶部，否则切换到该标签
        item.setOnClickListener {
            // The pager type is tested on every click, so a View that is neither kind makes the
            // tap do nothing.
            if (pager is ViewPager){
                (pager as ViewPager).run {
                    val currentItem = currentItem
                    // Example: while page 1 is showing, tapping tab 1 scrolls fragment 1 to the
                    // top if it implements ISeekToScreenTopView, and tapping tab 0 switches to
                    // page 0.
                    if (currentItem == index){
                        // If fragments is null or holds null at this index, the is-check below
                        // fails and nothing scrolls.
                        val fragment = fragments?.get(currentItem)
                        if (fragment is ISeekToScreenTopView)
                            fragment.seekToScreenTop()
                    }else{
                        setCurrentItem(index)
                    }
                }
            }else if (pager is HorizontalViewPager){
                (pager as HorizontalViewPager).run {
                    // Same rule as the ViewPager branch, read from HorizontalViewPager's own
                    // current page.
                    val currentItem = currentItem
                    if (currentItem == index){
                        val fragment = fragments?.get(currentItem)
                        if (fragment is ISeekToScreenTopView)
                            fragment.seekToScreenTop()
                    }else{
                        setCurrentItem(index)
                    }
                }
            }
        }
        // Returns the same object that got the click listener, so the tab the navigator shows is
        // the one that reacts to taps.
        return titleView
    }

    /**
     * Index 2 returns 3.3 and the others 0.9. This must stay matched with the index 2 check in getTitleView.
     */
    override fun getTitleWeight(context: Context?, index: Int): Float = if (index != 2) 0.9f else 3.3f
}
