/*
 * Hosts the top-level community tab, which shows three child tabs in a view pager with a tab
 * indicator, plus search and publish icons in the header. initView fills the child fragment array
 * and binds the pager, and the page-change listener set up in initListener keeps currentTabIndex
 * equal to the pager's selected page. onVisible and onInVisible pass visibility changes, and the
 * two seek methods pass scroll-to-top requests, to the fragment at currentTabIndex only. The
 * publish icon opens the login page for guests, shows a toast to users without publish permission,
 * and otherwise opens the publish menu dialog.
 */
package com.valvolin.fq.pageui.main.subtab.maintab.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.common.navigation.loginIntent
import app.common.navigation.searchIntent
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSimpleFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.recyclerview.ISeekToScreenTopAndRefresh
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.AbsMainActivity
import com.valvolin.fq.pageui.main.dialog.PublishMenuDialogFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.discovery.DiscoverTabFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.follow.FollowTabFragment
import com.valvolin.fq.pageui.main.subtab.maintab.fragment.qaa.MainTabQaaFragment
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.StringUtils

/**
 * 一级Tab页面2-社区
 */
class CommunityTabFragment : BaseSimpleFragment(), ISeekToScreenTopView,
    ISeekToScreenTopAndRefresh {
    private val TAG = "CommunityTabFragment"
    /**
     * Slots are addressed by the TAB_ constants below and are filled in initView, so they stay
     * null until the view exists.
     */
    private val tabFragments = arrayOfNulls<BaseEventFragment>(TAB_SIZE)

    /**
     * 当前二级Tab的索引
     */
    private var currentTabIndex = TAB_INIT

    companion object {
        const val TAB_INIT = 0

        /**
         * 推荐
         */
        const val TAB_DISCOVERY = 0

        /**
         * 关注
         */
        const val TAB_FOLLOW = 1

        /**
         * 问答
         */
        const val TAB_QAA = 2

        /**
         * Must equal the number of slots initView fills; the adapter count and the offscreen limit
         * are both derived from the array size.
         */
        const val TAB_SIZE = 3

        @JvmStatic
        fun newInstance(bundle: Bundle?): CommunityTabFragment {
            return CommunityTabFragment().apply {
                this.arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_tab

    override fun getPageTitleString(): String? {
        return if (checkActivityValid()) {
            getString(R.string.fq_main_tab_title_community)
        } else {
            super.getPageTitleString()
        }
    }

    init {
        // Runs when the instance is constructed, so the base class's log tag is set before any
        // lifecycle callback.
        BASE_LOG_TAG = "CommunityTabFragment"
    }

    override fun initListener() {
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.addOnPageChangeListener(
            object : HorizontalViewPager.OnPageChangeListener {
                /**
                 * This method will be invoked when the current page is scrolled, either as part
                 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
                 *
                 * @param position             Position index of the first page currently being displayed.
                 * Page position+1 will be visible if positionOffset is nonzero.
                 */
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


                }

                /**
                 * This method will be invoked when a new page becomes selected. Animation is not
                 * necessarily complete.
                 *
                 * @param position Position index of the new selected page.
                 */
                override fun onPageSelected(position: Int) {
                    // Keeping this index current matters because visibility forwarding, the seek
                    // methods and switchTab all read it instead of querying the pager.
                    currentTabIndex = position
                    statisticPageView()
                }

                /**
                 * Called when the scroll state changes. Useful for discovering when the user
                 * begins dragging, when the pager is automatically settling to the current page,
                 * or when it is fully stopped/idle.
                 *
                 * @param state The new scroll state.
                 */
                override fun onPageScrollStateChanged(state: Int) {
                }
            }
        )

        // 顶部搜索图标点击监听器
        requireView().findViewById<AppCompatImageView>(R.id.iv_search)?.click {
            switchSearchPage()
        }

        // 顶部发布图标点击监听器
        requireView().findViewById<AppCompatImageView>(R.id.iv_publish)?.click {
            onPublishIconClick()
        }
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
        tabFragments[TAB_DISCOVERY] = DiscoverTabFragment()
        tabFragments[TAB_FOLLOW] = FollowTabFragment()
        tabFragments[TAB_QAA] = MainTabQaaFragment()

        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.offscreenPageLimit = tabFragments.size - 1
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return tabFragments.size
            }

            override fun getItem(position: Int): Fragment {
                // A null slot falls back to a bare BaseEventFragment, so the adapter never returns
                // null.
                return tabFragments[position] ?: BaseEventFragment()
            }
        }
        val tabNames = StringUtils.getStringArray(R.array.fq_main_tabs_community)
        // The tab titles come from a string array and are matched to tabFragments by position.
        TabIndicatorUtil.initGravityLeftTabIndicator(
            context, tabNames, tabFragments,
            requireView().findViewById(R.id.tab_bar),
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager), 20f
        )

        // currentTabIndex is a field of the fragment, so it can outlive a recreated view. In that
        // case the new pager is moved back to the last selected tab, for example back to TAB_QAA
        // (2) instead of the default page 0. If the pager is missing, the comparison is unequal
        // but the safe-call assignment does nothing.
        if (currentTabIndex != requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                ?.currentItem
        ) {
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                ?.currentItem = currentTabIndex
        }
    }

    /**
     * 检查当前看到的tabIndex是否正确
     *
     * @param pageIndex 二级tab索引
     * @return false：当前展示的二级tab索引和传递的pageIndex无法对应
     */
    fun isViewPagerCurrent(pageIndex: Int = -1): Boolean {
        // Returns true only when the host activity is an AbsMainActivity, its own pager is at
        // top-level index 2 (the community tab in the class heading), and this fragment's pager is
        // at pageIndex. The default of -1 matches no real page, so a call without an argument
        // returns false.
        val mainActivity = activity as? AbsMainActivity
        if (mainActivity != null) {
            if (mainActivity.isViewPagerCurrent(2)) {
                XbLog.v(
                    TAG,
                    "isViewPagerCurrent CommunityTabFragment pageIndex=$pageIndex viewPagerCurrent=" + requireView().findViewById<VerticalCompatHoriViewPager>(
                        R.id.view_pager
                    )?.currentItem
                )
                // 一级tab索引ok，判断二级索引是否一致
                return requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                    ?.currentItem == pageIndex
            }
            return false
        }
        return false
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.v(TAG, "onInVisible")
        // getOrNull returns null for an out-of-range index, so a bad index skips the notification
        // instead of throwing.
        val fragment = tabFragments.getOrNull(currentTabIndex)
        if (fragment != null) {
            if (fragment.isAdded && fragment is BaseFragment<*, *>) {
                // 子页面未被标记为不可见时才通知其不可见
                if (fragment.isVisibleInPager != false) {
                    fragment.setUserVisibleHint(false)
                }
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
        // The child only receives the hint if it is attached; unlike onInVisible, this path does
        // not check the child's type or its isVisibleInPager flag.
        val fr = tabFragments.getOrNull(currentTabIndex)
        if (fr != null) {
            if (fr.isAdded) {
                fr.setUserVisibleHint(true)
            }
        }
    }

    private fun switchSearchPage() {
        startActivityInKt { searchIntent(it) }
    }

    /**
     * 处理发布按钮的点击
     */
    private fun onPublishIconClick() {
        // The whole publish flow runs only when checkActivityValid passes the activity to the
        // lambda.
        checkActivityValid { activity ->
            if (!XbUserManager.isLogin()) {
                // 没有登录的情况下, 跳转到登录页面
                startActivity(loginIntent(activity))
            } else {
                // If getUser returns null, the permission check is skipped and the dialog below is
                // still shown.
                XbUserManager.getUser()?.run {
                    if (!isAuthorityPublishPost) {
                        XbToast.normal(com.valvolin.fq.R.string.fq_permission_forbid)
                        // Leaves only the checkActivityValid lambda, so the dialog is not created
                        // for users without publish permission.
                        return@checkActivityValid
                    }
                }
                val publishMenuDialog = PublishMenuDialogFragment()
                publishMenuDialog.display(childFragmentManager, 177)
            }
        }
    }

    /**
     * Forwarded only when the current child implements the interface; otherwise the call does
     * nothing.
     */
    override fun seekToScreenTop() {
        (tabFragments.getOrNull(currentTabIndex) as? ISeekToScreenTopView)?.seekToScreenTop()
    }

    /**
     * Same forwarding rule as seekToScreenTop, with both arguments passed through unchanged.
     */
    override fun seekToScreenTopAndRefresh(requestType: HttpRequestType?, refreshType: Int) {
        (tabFragments.getOrNull(currentTabIndex) as? ISeekToScreenTopAndRefresh)?.seekToScreenTopAndRefresh(
            requestType,
            refreshType
        )
    }

    /**
     * 切换tab页面
     */
    fun switchTab(tabIndex: Int) {
        XbLog.v(TAG, "switchTab tabIndex=$tabIndex")
        // currentTabIndex is not set here; it changes when the pager reports the new page through
        // onPageSelected. The index is not range-checked, so the pager's own bounds handling
        // applies.
        if (tabIndex != currentTabIndex) {
            requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                ?.setCurrentItem(tabIndex)
        }
    }
}
