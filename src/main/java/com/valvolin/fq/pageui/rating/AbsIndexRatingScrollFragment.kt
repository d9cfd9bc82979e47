/*
 * Blends the header's look with how far the AppBarLayout has collapsed. Each offset change is
 * divided by topCardHeight to get a ratio, which sets the title bar's alpha and shifts the top
 * background, search input and tab colors between white and g7. initParam must run before offsets
 * arrive because it computes topCardHeight. initListener registers this fragment as the offset
 * listener, and onDestroy removes it. Scroll-to-top requests share one path that scrolls the
 * sub-fragment, expands the bar and starts a refresh.
 */
package com.valvolin.fq.pageui.rating

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout
import com.valvolin.common.ktex.doubleClick
import com.valvolin.common.model.AppBarLayoutState
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.fq.R

import com.valvolin.common.utils.ColorHelper
import com.valvolin.common.utils.DensityUtil

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder as ColorEvaluator

import kotlin.math.abs

abstract class AbsIndexRatingScrollFragment : AbsIndexRatingFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Scroll distance at which the blend ratio reaches 1; offsets larger than this give ratios
     * above 1.
     */
    private var topCardHeight: Int = 0

    //当前滑动距离（绝对值）
    private var absOffset = 0

    //总共滑动距离
    private var appBarLayoutTotalScrollRange = 0

    //AppBarLayout 状态
    private var currentAppBarLayoutState: AppBarLayoutState = AppBarLayoutState.IDLE

    private val colorWhite = ColorHelper.getColor(R.color.xbc_white)
    private val colorG7 = ColorHelper.getColor(R.color.xbc_g7)
    override fun initParam() {
        super.initParam()
        // Screen width scaled by 214/375, minus the status bar height and 49.5dp; e.g. a width of
        // 1080 gives 1080*214/375 = 616 after integer division, before the subtractions.
        topCardHeight =
            DisplayUtils.getScreenWidth(context) * 214 / 375 - DisplayUtils.getStatusHeight(context) - DisplayUtils.dipToPx(
                49.5f
            )
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.initAnimTitleBarAlphaZero(
            R.drawable.ic_app_bar_back,
            R.drawable.ic_app_bar_back_white
        )

        //高度将为（状态栏+标题栏）的距离
        requireView().findViewById<ConstraintLayout>(R.id.top_container)
            ?.setMinimumHeight(DisplayUtils.getStatusHeight(context) + DisplayUtils.dipToPx(49.5f))
    }

    override fun initListener() {
        super.initListener()
        //设置titleBar 双击回到顶部
        requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.doubleClick {
            // The double-click may fire after the fragment is detached, when requireView would
            // throw, so the work runs only while the fragment is added.
            if (isAdded) {
                seekSubFragmentToScreenTop()
                // Expands without animation and, unlike scrollTopAndRefresh, starts no refresh.
                requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
            }
        }
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.addOnOffsetChangedListener(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // 视图可能已在 onDestroyView 中销毁
        view?.findViewById<AppBarLayout>(R.id.app_bar)?.removeOnOffsetChangedListener(this)
    }

    //监听 AppBarLayout 滑动的距离
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Read from the first callback only, so later changes to the scroll range are not picked
        // up.
        if (appBarLayoutTotalScrollRange == 0) {
            appBarLayoutTotalScrollRange = appBarLayout?.totalScrollRange ?: 0
        }
        absOffset = abs(offset)
        if (absOffset > 0) {
            // Example: topCardHeight 400 and offset -100 give ratio 0.25, so the input color sits
            // a quarter of the way from white to g7 and the background a quarter of the way from
            // g7 to white.
            val ratio = abs(offset) * 1.0f / topCardHeight
            animTitleBar?.setTitleBarAlphaStatus(ratio)
            //动态设置顶部按钮背景色的透明度
            val color = ColorEvaluator.eval(ratio, colorWhite, colorG7)
            val bgColor = ColorEvaluator.eval(ratio, colorG7, colorWhite)

            //动态修改顶部背景色透明度
            try {
                val topBg = requireView().findViewById<View>(R.id.view_bg_top)
                val topDrawable = topBg?.background
                // Only a GradientDrawable background can be recolored in place; other background
                // types are left unchanged.
                if (topDrawable is GradientDrawable) {
                    topDrawable.setColor(bgColor)
                    requireView().findViewById<View>(R.id.view_bg_top)?.setBackground(topDrawable)
                }
                //动态修改 输入框 背景透明度
                val editTextDrawable = GradientDrawable()
                // A new rounded drawable with an 18dp corner radius is built on every callback
                // rather than reused.
                editTextDrawable.cornerRadius = DensityUtil.dipToPx(18f).toFloat()
                editTextDrawable.setColor(color)
                mKeyInput?.setBackground(editTextDrawable)

                requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.setBackgroundColor(bgColor)

            } catch (e: Exception) {
                // If any lookup or drawable update throws, the input falls back to its static
                // rounded white shape, and colors already applied stay as they are.
                mKeyInput?.setBackgroundResource(R.drawable.shape_ffffff_18)
            }
        } else {
            // Offset 0 means fully expanded, so the alpha resets and every header view goes back
            // to its static resource background instead of a blended color.
            animTitleBar?.setTitleBarAlphaStatus(0f)
            requireView().findViewById<ConstraintLayout>(R.id.layout_tab)
                ?.setBackgroundColor(ColorHelper.getColor(R.color.xbc_g7))
            mKeyInput?.setBackgroundResource(R.drawable.shape_ffffff_18)
            requireView().findViewById<View>(R.id.view_bg_top)?.setBackgroundResource(R.drawable.shape_f7f7f7_top_18)
        }
    }

    //返回到顶部
    override fun seekToScreenTop() {
        scrollTopAndRefresh()
    }

    /**
     * Public entry with the same effect as seekToScreenTop: scroll, expand and refresh.
     */
    fun seekToScreenTopAuto() {
        scrollTopAndRefresh()
    }

    private fun scrollTopAndRefresh() {
        // The list content is scrolled first, then the bar is expanded without animation, then
        // pull-to-refresh is started.
        seekSubFragmentToScreenTop()
        requireView().findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)?.autoRefresh()
    }
}
