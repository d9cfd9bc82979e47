/*
 * Builds tab strips for a MagicIndicator and ties them to a paging view. Each public method checks
 * its inputs and creates a navigator. It gives the navigator an adapter that reports one title per
 * entry in ss, makes one LinePagerIndicator with fixed or caller-given sizes and colors, and makes
 * a colored title view with a tap handler for each index. The method then assigns the navigator to
 * indicator and binds indicator to view when view is a ViewPager or a HorizontalViewPager. In
 * every method except initQuotationTabIndicator, tapping the selected tab asks its fragment to
 * scroll to the top, tapping any other tab switches pages, and then the optional callback gets the
 * index. No state is shared between calls; the only field is the log tag.
 */
package com.valvolin.fq.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.util.IndicatorPagerBinder
import cn.udesk.R
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.IPagerTabView
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftScaleTransitionPagerTitleView
import com.valvolin.fq.pageui.abstracts.tabnavigator.GravityLeftTabNavigator
import com.valvolin.fq.pageui.abstracts.tabnavigator.NoScaleTransitionPagerTitleView
import com.valvolin.fq.view.ButtonTabNavigator
import com.valvolin.fq.view.ButtonTransitionPagerTitleView
import com.valvolin.fq.view.CustomTabNavigator
import com.valvolin.fq.view.EqualTransitionPagerTitleView
import com.valvolin.fq.view.PaddingTransitionPagerTitleView
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * Holds nothing besides TAG, so every call builds a fresh navigator and adapter, and calling a
 * method again on the same MagicIndicator replaces the navigator that indicator had.
 */
object TabIndicatorUtil {
    private const val TAG = "TabIndicatorUtil"

    /**
     * Builds a strip with a fixed 36dp by 4dp xbc_brand line under 14dp titles, attaches it to
     * indicator and binds it to view. Returns the navigator, or null when the input check fails.
     * fragments must hold an entry for every page the pager can show, because the tap handler
     * reads fragments[currentItem].
     */
    fun initTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        view: View?,
        textSize: Float? = 20f,
        function: ((Int) -> Unit)? = null
    ): IPagerTabView? {
        // A null context, a null or empty ss, or a null or empty fragments array returns null
        // before anything is touched, so indicator keeps whatever navigator it had. The lengths of
        // ss and fragments are never compared.
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        // The same CustomTabNavigator object serves as the navigator and as the IPagerTabView
        // returned at the end.
        val commonNavigator = CustomTabNavigator(context)
        // In CommonNavigator, scrollPivotX sets where the selected title settles while the strip
        // scrolls: 0.65 keeps it about 65% of the strip width from the left edge.
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The title count follows ss alone; if fragments is shorter, a title still exists for
            // every string.
            override fun getCount(): Int {
                return ss.size
            }

            // Makes the single line shared by all titles. MODE_EXACTLY draws it at lineWidth,
            // centred under the selected title, instead of following the text width.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode =
                    LinePagerIndicator.MODE_EXACTLY
                // 4dp high with a 2dp radius, which is half the height, so both ends of the line
                // are fully round.
                indicator.lineHeight =
                    UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth =
                    UIUtil.dip2px(context, 36.0).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 2.0).toFloat() //形成指示器圆角
                // During a swipe, the start interpolator moves the line's left edge and the end
                // interpolator moves its right edge. Halfway through, the left edge has moved
                // 0.5^2 = 0.25 of the way and the right edge 1 - 0.5^4 = 0.9375, so the line
                // stretches toward the next tab and then contracts.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // The color is resolved through XbBaseApplication.INSTANCE rather than the context
                // parameter, so it comes from the application's resources.
                indicator.setColors(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_brand
                    )
                )
                return indicator
            }

            // Called by the navigator for each index from 0 to getCount() - 1. Each call makes a
            // new title view whose tap handler captures index, view, fragments and function.
            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    EqualTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                // COMPLEX_UNIT_DIP keeps the text at 14 density pixels whatever the user's font
                // scale is, unlike sp.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g2
                    )
                // Drops the font's extra top and bottom padding, so the text box hugs the glyphs.
                simplePagerTitleView.includeFontPadding = false
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )

                // If view is neither a ViewPager nor a HorizontalViewPager, including null, a tap
                // does nothing at all, not even the callback.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        // Read before any change, so cur is the page shown at the moment of the
                        // tap. With page 2 shown, a tap on title 2 scrolls fragment 2 to its top,
                        // and a tap on title 0 moves the pager to page 0.
                        val cur = view.currentItem//上一次选中角标
                        if (cur == index) {
                            // Indexed by the pager's current item, so an array shorter than the
                            // pager's page count throws ArrayIndexOutOfBoundsException here.
                            val fragment = fragments[cur]
                            // A fragment that does not implement ISeekToScreenTopView is left
                            // alone on a repeat tap.
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            // The indicator is not moved here; it follows through the page-change
                            // events delivered by the binding made at the end of the method.
                            view.currentItem = index
                        }
                        // Runs on every tap, repeat or not, after any page change has been
                        // requested.
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // The navigator is attached before binding, so page events forwarded by the binding reach
        // this navigator from the first callback.
        indicator.navigator = commonNavigator
        // ViewPagerHelper.bind forwards the ViewPager's scroll, selection and state events to
        // indicator, and a HorizontalViewPager is handed to IndicatorPagerBinder instead. Any
        // other view leaves the strip unbound, so it never follows page changes.
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        // Callers reach the navigator through the IPagerTabView type.
        return commonNavigator
    }
    /**
     * Same flow and guard as initTabIndicator, with a shorter, thinner line of 14dp by 3dp drawn
     * in xbc_g1, the selected-title color, instead of xbc_brand. Returns null on the same failed
     * checks.
     */
    fun initBlackShortTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        view: View?,
        textSize: Float? = null,
        function: ((Int) -> Unit)? = null
    ): IPagerTabView? {
        // On failure indicator is left untouched, as in initTabIndicator.
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        val commonNavigator = CustomTabNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode =
                    LinePagerIndicator.MODE_EXACTLY
                // 3dp high with a 1.5dp radius, half the height, which gives round ends; the width
                // is fixed at 14dp because the mode is MODE_EXACTLY.
                indicator.lineHeight =
                    UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth =
                    UIUtil.dip2px(context, 14.0).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 1.5).toFloat() //形成指示器圆角
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // Uses the same xbc_g1 color as the selected title below, so the line and the
                // selected text match.
                indicator.setColors(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )
                )
                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    EqualTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g2
                    )
                simplePagerTitleView.includeFontPadding = false
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )

                // Same tap rule: a repeat tap scrolls the current fragment up, other taps switch
                // the page, and the callback fires for either pager type.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // Attach and then bind, in the same order and for the same reason as initTabIndicator.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }

    /**
     * Lets the caller override sizes and colors. A size of 0f or less, or a color of 0, selects
     * the built-in default; anything else is used as given. Sizes passed in reach the indicator as
     * pixels without conversion, while the defaults are converted from dp. Entries of fragments
     * may be null.
     */
    fun initGravityLeftTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<out BaseEventFragment?>?,
        indicator: MagicIndicator,
        view: View?,
        textSize: Float? = 20f,
        normalColor: Int = 0,
        selectedColor: Int = 0,
        indicatorColor: Int = 0,
        lineWidth: Float = 0f,
        lineHeight: Float = 0f,
        roundRadius: Float = 0f,
        function: ((Int) -> Unit)? = null
    ): IPagerTabView? {
        // Only the fragments array itself is checked for null and emptiness; its entries may still
        // be null.
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        // GravityLeftTabNavigator takes the place of CustomTabNavigator here and is also the
        // returned object.
        val commonNavigator = GravityLeftTabNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // A positive lineWidth fixes the line at that many pixels with MODE_EXACTLY.
                // Otherwise MODE_WRAP_CONTENT makes the line follow the selected title's text
                // width. For example, lineWidth = 60f gives a 60px line, and lineWidth = 0f gives
                // a line as wide as the text.
                if (lineWidth > 0f) {
                    indicator.mode =
                        LinePagerIndicator.MODE_EXACTLY
                    indicator.lineWidth = lineWidth
                } else {
                    indicator.mode =
                        LinePagerIndicator.MODE_WRAP_CONTENT
                    indicator.lineWidth = SizeUtils.dp2px(40f).toFloat()
                }
                // Height and radius fall back independently, to 6dp and 3dp, so passing only
                // lineHeight keeps the 3dp default radius.
                if (lineHeight > 0f) {
                    indicator.lineHeight = lineHeight
                } else {
                    indicator.lineHeight =
                        SizeUtils.dp2px(6f).toFloat()
                }
                if (roundRadius > 0f) {
                    indicator.roundRadius = roundRadius //形成指示器圆角
                } else {
                    indicator.roundRadius =
                        SizeUtils.dp2px(3f).toFloat()
                }
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // Color ints are compared with 0, which is fully transparent black, so that value
                // always selects xbc_brand instead.
                if (indicatorColor != 0) {
                    indicator.setColors(indicatorColor)
                } else {
                    indicator.setColors(
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_brand
                        )
                    )
                }

                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    GravityLeftScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                // An explicit null for textSize falls back to 20, the same as the default
                // argument.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize ?: 20f)
                simplePagerTitleView.gravity = Gravity.CENTER
                // Title colors follow the same rule as the indicator color: 0 means use the
                // resource default.
                if (normalColor != 0) {
                    simplePagerTitleView.normalColor = normalColor
                } else {
                    simplePagerTitleView.normalColor =
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_g2
                        )
                }
                simplePagerTitleView.includeFontPadding = false
                if (selectedColor != 0) {
                    simplePagerTitleView.selectedColor = selectedColor
                } else {
                    simplePagerTitleView.selectedColor =
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            com.valvolin.txsdk.R.color.xbc_g1
                        )
                }

                // Same tap rule as initTabIndicator, plus a debug log of the tapped index and the
                // page shown before the tap.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        if (cur == index) {
                            // A null entry fails the is check, so a repeat tap on its tab does
                            // nothing except call function.
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // Attach, then bind to whichever pager type view is.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }

    /**
     * Like initGravityLeftTabIndicator, but with NoScaleTransitionPagerTitleView titles, a
     * GravityLeftTabNavigator built with a second argument of true, and an option to draw no line.
     * indicatorColor comes before view and view has no default, so callers that skip
     * indicatorColor must pass view and the later arguments by name.
     */
    fun initGravityLeftNoScaleTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        indicatorColor: Int = 0,
        view: View?,
        textSize: Float? = 20f,
        normalColor: Int = 0,
        selectedColor: Int = 0,
        hideIndicator: Boolean = false,
        lineWidth: Float = 0f,
        lineHeight: Float = 0f,
        roundRadius: Float = 0f,
        function: ((Int) -> Unit)? = null
    ): IPagerTabView? {
        // Here the entries of fragments are non-null; only the array is checked.
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        val commonNavigator = GravityLeftTabNavigator(context,true)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null leaves the navigator without an indicator, so only the titles
                // react to selection, and the size and color parameters go unread.
                if (hideIndicator) {
                    return null
                }
                val indicator = LinePagerIndicator(context)
                // Same fallbacks as initGravityLeftTabIndicator: positive pixel sizes win;
                // otherwise the defaults are a wrap-content line with 40dp, 6dp and 3dp values.
                if (lineWidth > 0f) {
                    indicator.mode =
                        LinePagerIndicator.MODE_EXACTLY
                    indicator.lineWidth = lineWidth
                } else {
                    indicator.mode =
                        LinePagerIndicator.MODE_WRAP_CONTENT
                    indicator.lineWidth = SizeUtils.dp2px(40f).toFloat()
                }
                if (lineHeight > 0f) {
                    indicator.lineHeight = lineHeight
                } else {
                    indicator.lineHeight =
                        SizeUtils.dp2px(6f).toFloat()
                }
                if (roundRadius > 0f) {
                    indicator.roundRadius = roundRadius //形成指示器圆角
                } else {
                    indicator.roundRadius =
                        SizeUtils.dp2px(3f).toFloat()
                }
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // A non-zero indicatorColor wins; 0 falls back to xbc_brand.
                if (indicatorColor != 0) {
                    indicator.setColors(indicatorColor)
                } else {
                    indicator.setColors(
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_brand
                        )
                    )
                }
                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    NoScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                // A null textSize falls back to 20, as in the scaled variant.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize ?: 20f)
                simplePagerTitleView.gravity = Gravity.CENTER
                if (normalColor != 0) {
                    simplePagerTitleView.normalColor = normalColor
                } else {
                    simplePagerTitleView.normalColor =
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_g2
                        )
                }
                simplePagerTitleView.includeFontPadding = false
                if (selectedColor != 0) {
                    simplePagerTitleView.selectedColor = selectedColor
                } else {
                    simplePagerTitleView.selectedColor =
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            com.valvolin.txsdk.R.color.xbc_g1
                        )
                }

                // Same repeat-tap and switch-page rule, with a debug log line before acting.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // Attach before bind, so the navigator gets the first page event.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }

    /**
     * Builds a wrap-content line strip whose first title carries the icon_arrow_down_select
     * drawable. Its tap handler never scrolls a fragment: it first hands the tapped TextView and
     * index to function, and then switches pages only when a different tab was tapped. textSize
     * and function have no defaults, so callers must pass both, even if only as null.
     */
    fun initQuotationTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        view: View?,
        textSize: Float?,
        function: ((TextView, Int) -> Unit)?
    ): IPagerTabView? {
        // Same guard as the other methods; on failure indicator keeps its old navigator.
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        val commonNavigator = GravityLeftTabNavigator(context)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT makes the 6dp line with 3dp rounded ends follow the selected
                // title's text width.
                indicator.mode =
                    LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight =
                    UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth =
                    UIUtil.dip2px(context, 40.0).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 3.0).toFloat() //形成指示器圆角
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_brand
                    )
                )
                // xOffset is -4 in raw pixels, not converted from dp, so its visible size depends
                // on density; on a 3x screen it is about 1.3dp.
                indicator.xOffset = -4f
                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    GravityLeftScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize ?: 20f)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g2
                    )
                simplePagerTitleView.includeFontPadding = false
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )

                // Only index 0 gets the drawable, placed on the right side of the text with
                // DisplayUtils.dipToPx(2f) as the gap. The other titles stay text only.
                if (index == 0) {
                    simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.icon_arrow_down_select,
                        0
                    )
                    simplePagerTitleView.compoundDrawablePadding =
                        DisplayUtils.dipToPx(2f)
                }

                // The order differs from the other methods: function runs before any page change
                // and receives the title view itself, so the caller can change that view on any
                // tap. A repeat tap only calls function.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        // Called while the pager still shows cur, so inside the callback
                        // currentItem is still the page from before the tap.
                        function?.invoke(simplePagerTitleView, index)

                        // Only a different tab changes the page; no fragment is asked to seek to
                        // its top.
                        if (cur != index) {
                            view.currentItem = index
                        }
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "initGravityLeftTabIndicator tab click index=$index viewpagerCur=$cur "
                        )
                        function?.invoke(simplePagerTitleView, index)

                        if (cur != index) {
                            view.currentItem = index
                        }
                    }

                }
                return simplePagerTitleView
            }
        }
        // The same attach-then-bind order as the other methods.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }

    /**
     * Uses the library's own CommonNavigator with adjust mode off and returns it as
     * IPagerNavigator rather than IPagerTabView. Titles are 14dp PaddingTransitionPagerTitleView
     * views, and the line is 6dp high with a wrap-content width.
     */
    fun initScrollTabIndicator(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        view: View?,
        function: ((Int) -> Unit)? = null
    ): IPagerNavigator? {
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        val commonNavigator = CommonNavigator(context)
        // With adjust mode off, titles keep their natural widths and the strip scrolls sideways
        // instead of splitting its width equally; scrollPivotX then decides where the selected
        // title settles.
        commonNavigator.isAdjustMode = false
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The line follows the text width, with 3dp rounded ends on a 6dp height, in
                // xbc_brand.
                val indicator = LinePagerIndicator(context)
                indicator.mode =
                    LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight =
                    UIUtil.dip2px(context, 6.0).toFloat()
                indicator.lineWidth =
                    UIUtil.dip2px(context, 36.0).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 3.0).toFloat() //形成指示器圆角
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_brand
                    )
                )

                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    PaddingTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g2
                    )
                simplePagerTitleView.includeFontPadding = false
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )

                // Same tap rule as initTabIndicator; the log line also prints the tapped view
                // through it.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(TAG, "ViewPager view=$it cur=$cur index=$index")
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "HorizontalViewPager view=$it cur=$cur index=$index"
                        )
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // Attach, then bind; a view of any other type leaves the strip static.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }

    /**
     * Draws a pill-shaped highlight behind the selected title instead of an underline, using
     * ButtonTabNavigator and ButtonTransitionPagerTitleView. scrollPivotX and adjust mode are not
     * set here. function has no default, so callers must pass it, even as null.
     */
    fun initScrollTabIndicatorButtonStyle(
        context: Context?,
        ss: Array<String>?,
        fragments: Array<BaseEventFragment>?,
        indicator: MagicIndicator,
        view: View?,
        function: ((Int) -> Unit)?
    ): IPagerNavigator? {
        if (context == null || ss == null || ss.isEmpty() || fragments == null || fragments.isEmpty()) {
            return null
        }
        val commonNavigator = ButtonTabNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ss.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_MATCH_EDGE spans the full width of the selected title view, so no lineWidth
                // is set. A 32dp height with a 16dp radius makes both ends fully round.
                indicator.mode =
                    LinePagerIndicator.MODE_MATCH_EDGE
                indicator.lineHeight =
                    UIUtil.dip2px(context, 32.0).toFloat()
                indicator.roundRadius =
                    UIUtil.dip2px(context, 16.0).toFloat() //形成指示器圆角
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // yOffset raises the shape 14dp above the strip's bottom edge, so it sits behind
                // the text rather than below it.
                indicator.yOffset =
                    UIUtil.dip2px(context, 14.0).toFloat()

                indicator.setColors(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_brand
                    )
                )

                return indicator
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView =
                    ButtonTransitionPagerTitleView(context)
                simplePagerTitleView.text = ss[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.gravity = Gravity.CENTER
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        R.color.xbc_g2
                    )
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE,
                        com.valvolin.txsdk.R.color.xbc_g1
                    )

                // Same tap rule, with a debug log for either pager type.
                simplePagerTitleView.click {
                    if (view is ViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(TAG, "ViewPager view=$it cur=$cur index=$index")
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    } else if (view is HorizontalViewPager) {
                        val cur = view.currentItem//上一次选中角标
                        XbLog.d(
                            TAG,
                            "HorizontalViewPager view=$it cur=$cur index=$index"
                        )
                        if (cur == index) {
                            val fragment = fragments[cur]
                            if (fragment is ISeekToScreenTopView) {
                                fragment.seekToScreenTop()
                            }
                        } else {
                            view.currentItem = index
                        }
                        function?.invoke(index)
                    }

                }
                return simplePagerTitleView
            }
        }
        // Attach the navigator, then bind it; the navigator is returned as IPagerNavigator.
        indicator.navigator = commonNavigator
        if (view is ViewPager) {
            ViewPagerHelper.bind(indicator, view)
        } else if (view is HorizontalViewPager) {
            IndicatorPagerBinder.bind(indicator, view)
        }
        return commonNavigator
    }
}
