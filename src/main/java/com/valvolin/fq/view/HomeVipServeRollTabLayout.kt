/*
 * Shows a row of member-service tabs with a custom view per item, enlarging and highlighting the
 * selected one while shrinking and dimming the others. setTabList stores the list, builds one view
 * per entry through getTabChildView, and then attaches a selection listener that routes to
 * changeTabSelect and changeTabNormal. A selection reports the chosen item's motto to the
 * ServeRollListener and records a click statistic. Register the listener with
 * setServeRollOnTabSelectedListener before calling setTabList, or the first tab's motto, which is
 * sent while the tabs are built, is never delivered.
 */
package com.valvolin.fq.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.ViewLayoutUtil
import cn.udesk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.valvolin.common.model.HomeVipCardsContentInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R.id as fqId

class HomeVipServeRollTabLayout : FrameLayout {
    private var tabLayout: TabLayout? = null
    private var dataList: MutableList<HomeVipCardsContentInfo>? = null
    /**
     * Position of the last selected tab, starting at 0 because tab 0 is styled as selected on
     * build; a click statistic is sent only when a newly selected position differs from it.
     */
    private var selectedPosition = 0 //用来处理点击统计，避免重复统计
    private var serveRollListener: ServeRollListener? = null

    interface ServeRollListener {
        fun onMottoChanged(motto: String)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        val mView = inflate(context, R.layout.view_home_vip_serve_roll_tab_layout, this)
        tabLayout = mView.findViewById(fqId.custom_tab_layout)
        tabLayout?.setTabRippleColor(
            ColorStateList.valueOf(
                context.resources.getColor(
                    R.color.xbc_transparent
                )
            )
        )
    }

    /**
     * Listeners are cleared before tabs are removed and re-added, so selection changes made while
     * rebuilding do not run changeTabSelect; tab 0's selected look is set directly in
     * getTabChildView instead.
     */
    fun setTabList(tabList: MutableList<HomeVipCardsContentInfo>?) {
        dataList = tabList
        tabLayout?.clearOnTabSelectedListeners()
        selectedPosition = 0
        tabLayout?.removeAllTabs()
        // Each entry's index is passed to getTabChildView, which reads name, image and lock state
        // from dataList; dataList must already be set, which is why the assignment above comes
        // first.
        tabList?.forEachIndexed { index, _ ->
            tabLayout?.newTab()?.also {
                tabLayout?.addTab(it.setCustomView(getTabChildView(index)))
            }
        }
        // Clipping is turned off on the TabLayout's first child and on that child's first child,
        // so a tab scaled to 1.2 can draw past its slot without being cut off.
        val tabMenuView = tabLayout?.getChildAt(0) as? ViewGroup
        tabMenuView?.clipChildren = false
        tabMenuView?.clipToPadding = false
        val view = tabMenuView?.getChildAt(0)
        if (view is ViewGroup) {
            view.clipChildren = false
            view.clipToPadding = false
        }
        tabLayout?.clearOnTabSelectedListeners()
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeTabSelect(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                changeTabNormal(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    //点击标签后
    private fun changeTabSelect(tab: TabLayout.Tab?) {
        val view = tab?.customView ?: return

        // A missing item or motto is reported as an empty string rather than skipped, so the
        // listener is still notified.
        serveRollListener?.onMottoChanged(dataList?.get(tab.position)?.motto ?: "")
        setSelectView(view)
        // Scale runs from 1 to 1.2 over 200 ms; the update listener copies each animated value
        // onto scaleX and scaleY, and falls back to 1 if the value is not a Float.
        val animator = ObjectAnimator.ofFloat(view, "", 1f, 1.2f).setDuration(200)
        animator.addUpdateListener { valueAnimator ->
            val progress = (valueAnimator?.animatedValue as? Float) ?: 1f
            view.scaleX = progress
            view.scaleY = progress
        }
        animator.start()


        //统计会员模块的点击,处理选中和重复点击问题，避免重复统计
        if (selectedPosition != tab.position) {
            val name = dataList?.get(tab.position)?.name ?: ""
            StatisticManager.homeMemberServiceTeamModuleClick(name)
        }
        selectedPosition = tab.position
    }

    //设置选择的视图
    private fun setSelectView(view: View) {
        ViewLayoutUtil.setBoldText(view.findViewById(fqId.item_home_vip_serve_roll_name))

        view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_backdrop)
            .setBackgroundResource(R.drawable.backdrop_item_home_vip_serve_roll_item2)
        view.findViewById<View>(fqId.item_home_vip_serve_roll_line).visibility = View.VISIBLE
    }

    //设置未选择后的视图
    private fun changeTabNormal(tab: TabLayout.Tab?) {
        val view = tab?.customView ?: return
        view.findViewById<TextView>(fqId.item_home_vip_serve_roll_name).paint.isFakeBoldText =
            false
        view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_backdrop)
            .setBackgroundResource(R.drawable.backdrop_item_home_vip_serve_roll_item)
        view.findViewById<View>(fqId.item_home_vip_serve_roll_line).visibility = View.INVISIBLE
        val animator = ObjectAnimator.ofFloat(view, "", 1.2f, 1f).setDuration(200)
        animator.addUpdateListener { valueAnimator ->
            val progress = (valueAnimator?.animatedValue as? Float) ?: 1f
            view.scaleX = progress
            view.scaleY = progress
        }
        animator.start()
    }

    /**
     * A lockStatus of 1 shows the mask and lock icon, and any other value, including a missing
     * item, hides them. Index 0 is built in the selected state and also sends its motto to the
     * listener.
     */
    private fun getTabChildView(i: Int): View {
        val view: View = inflate(context, R.layout.item_home_vip_serve_roll, null)

        if (dataList?.get(i)?.lockStatus == 1) {
            view.findViewById<View>(fqId.item_home_vip_serve_roll_mask).visibility = View.VISIBLE
            view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_lock).visibility =
                View.VISIBLE
        } else {
            view.findViewById<View>(fqId.item_home_vip_serve_roll_mask).visibility = View.GONE
            view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_lock).visibility = View.GONE
        }
        view.findViewById<TextView>(fqId.item_home_vip_serve_roll_name).text =
            dataList?.get(i)?.name ?: ""

        view.findViewById<SimpleDraweeView>(fqId.item_home_vip_serve_roll_image)
            .setImageURI(getImageThumbUrl(dataList?.get(i)?.headImgUrl))
        if (i == 0) {
            ViewLayoutUtil.setBoldText(view.findViewById(fqId.item_home_vip_serve_roll_name))
            serveRollListener?.onMottoChanged(dataList?.get(0)?.motto ?: "")
            view.scaleX = 1.2f
            view.scaleY = 1.2f
            view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_backdrop)
                .setBackgroundResource(R.drawable.backdrop_item_home_vip_serve_roll_item2)
            view.findViewById<View>(fqId.item_home_vip_serve_roll_line).visibility = View.VISIBLE
        } else {
            view.scaleX = 1f
            view.scaleY = 1f
            view.findViewById<ImageView>(fqId.item_home_vip_serve_roll_backdrop)
                .setBackgroundResource(R.drawable.backdrop_item_home_vip_serve_roll_item)
            view.findViewById<View>(fqId.item_home_vip_serve_roll_line).visibility = View.INVISIBLE
        }
        return view as View
    }

    fun setServeRollOnTabSelectedListener(listener: ServeRollListener?) {
        serveRollListener = listener
    }
}
