/*
 * Base fragment for the home screen that shows a hot-post tab and a VIP tab as child fragments in
 * a horizontal view pager. initParam loads the tab titles and creates the page listener, and
 * initView then calls initTabAndFragments, which rebuilds the tab lists, attaches the adapter and
 * listener and restores the selected tab. Page selection updates currentTabIndex and reports a
 * statistics code, and onVisible/onInVisible pass this fragment's visibility on to the child at
 * that index. initParam must run before initTabAndFragments, because the lateinit titles and the
 * `!!` on the listener would otherwise throw.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.navigation.loginIntent
import app.common.navigation.messageConversationIntent
import app.common.navigation.searchIntent
import app.common.navigation.vipIntent
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.model.PostInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.hometab.fragment.hotv2.HomeHotTabFragmentV2
import com.valvolin.fq.pageui.main.subtab.hometab.fragment.vip.HomeVipTabFragment
import androidx.fragment.app.FragmentStatePagerAdapter
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

abstract class AbsHomeTabFragment : BaseFragment<Any, BasePresenter<Any>>(),
    ISeekToScreenTopView {
    val TAG = "HomeTabFragment"

    init {
        BASE_LOG_TAG = "HomeTabFragment"
    }

    /**
     * The child fragments are created once and kept here, so each rebuild in updateTabFragment
     * reuses the same instances.
     */
    var homePageHotPostFragment//热门帖子
            : HomeHotTabFragmentV2? = null
    var homeVipTabFragment: HomeVipTabFragment? = null


    /**
     * 动态+热门
     */
    lateinit var TAB_HOT_POST_NAME :String

    /**
     * VIP
     */
    lateinit var TAB_VIP_NAME :String

    /**
     * Created in initParam and dereferenced with `!!` when the pager is set up, so it must not be
     * null by then.
     */
    var weakHomeTabScrollPageChangeListener: WeakPageChangeListener? = null

    /**
     * Relays every pager callback to the fragment through weakFragment; once that reference is
     * cleared, each callback does nothing.
     */
    inner class WeakPageChangeListener(homeTabFragment: AbsHomeTabFragment?) :
        HorizontalViewPager.OnPageChangeListener {
        val weakFragment : WeakReference<AbsHomeTabFragment?>
        var homeTabFragment: AbsHomeTabFragment? = null

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val fragment = weakFragment.get()
            fragment?.onPageScrolled(position,positionOffset,positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            val fragment = weakFragment.get()
            fragment?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            val fragment = weakFragment.get()
            fragment?.onPageScrollStateChanged(state)
        }

        init {
            this.homeTabFragment = homeTabFragment
            weakFragment = WeakReference<AbsHomeTabFragment?>(homeTabFragment)
        }
    }

    open fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    open fun onPageScrollStateChanged(state: Int) {}

    /**
     * The modulo keeps the position within the tab count, so position 1 gives index 1 (TAB_VIP,
     * code 178) and position 0 gives index 0 (code 177); an empty tabFragments would make the
     * modulo throw ArithmeticException.
     */
    open fun onPageSelected(position: Int) {
        val index = position % tabFragments.size
        currentTabIndex = index
        var pageType: Int = 177
        pageType = when (index) {
            TAB_HOT_POST -> {
                177
            }

            TAB_VIP -> {
                178
            }

            else -> {
                177
            }
        }
        StatisticManager.fqTimelineTabButtonClick(pageType)
    }

    /**
     * Starts at TAB_INIT, restores the pager position in initTabAndFragments, and picks which
     * child receives the visibility hints.
     */
    var currentTabIndex = TAB_INIT
    var currentRefreshType = 3//默认需要一个数据


    /**
     * 统计展示浏览的这一刻
     */
    fun statisticPageViewDisplay() {}


    /**
     * Parallel lists: the title at each index in tabStringList belongs to the fragment at the same
     * index in tabFragments.
     */
    var tabFragments: MutableList<BaseEventFragment> = ArrayList()
    var tabStringList: MutableList<String> = ArrayList()

    open fun initTabAndFragments() {
        XbLog.d(
            TAG,
            "initTabAndFragments"
        )
        // Rebuilds the lists before the adapter is attached, so getCount reports both tabs when
        // the pager first asks.
        updateTabFragment()
        val homeViewPager = requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
        homeViewPager?.isNestedScrollingEnabled=false
        // The adapter reads tabFragments live, so getItem returns the cached child instance
        // instead of creating a new one.
        homeViewPager?.setAdapter(object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments.get(position)
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        })
        // With only two tabs, a limit of 1 keeps the page that is not shown alive next to the
        // current one.
        homeViewPager?.offscreenPageLimit = 1
        // Clearing first means repeated setup calls leave exactly one listener on the pager
        // instead of stacking duplicates.
        homeViewPager?.clearOnPageChangeListeners()
        homeViewPager?.addOnPageChangeListener(weakHomeTabScrollPageChangeListener!!)
        homeViewPager?.currentItem = currentTabIndex
    }


    /**
     * 初始化界面
     */
    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status))
        initTabAndFragments()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.d(
            TAG,
            "onInVisible"
        )
        // getOrNull returns null for an out-of-range index instead of throwing, and the hint is
        // sent only to an attached BaseFragment whose visible-in-pager flag is not already true.
        val fragment = tabFragments.getOrNull(currentTabIndex)
        if (fragment != null && fragment.isAdded && fragment is BaseFragment<*, *>) {
            if (fragment?.isVisibleInPager != true) {
                fragment?.setUserVisibleHint(true)
                XbLog.d(
                    TAG,
                    "onInVisible setSubFragment" + " currentTabIndex=" + currentTabIndex
                )
            }
        }
    }

    override fun onInVisible() {
        super.onInVisible()
        XbLog.d(
            TAG,
            "onInVisible"
        )
        // Mirrors onVisible: the hint is sent only to an attached BaseFragment whose
        // visible-in-pager flag is not already false, so repeated calls cause no extra
        // transitions.
        val fragment = tabFragments.getOrNull(currentTabIndex)
        if (fragment != null && fragment.isAdded && fragment is BaseFragment<*, *>) {
            if (fragment?.isVisibleInPager != false) {
                fragment?.setUserVisibleHint(false)
                XbLog.d(
                    TAG,
                    "onInVisible setSubFragment" + " currentTabIndex=" + currentTabIndex
                )
            }
        }
    }

    /**
     * 获取实现的布局
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_hot_page
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        isLazyLoadData()
    }


    abstract fun startCheckXbOperationActivityReceiveLoginUserProcess(xbReferrer: Int=0)


    override fun initParam() {
        super.initParam()
        TAB_HOT_POST_NAME = getString(R.string.home_tab_hot)
        TAB_VIP_NAME= getString(R.string.home_tab_vip)
        // Created here so the listener exists before initView wires up the pager.
        weakHomeTabScrollPageChangeListener = WeakPageChangeListener(this)
    }

    override fun initListener() {
        EventBus.getDefault().register(this)
        requireView().findViewById<View>(R.id.bg_view_message)?.click {
            StatisticManager.fqHomePageMsgButtonClick()
            // Logged-in users go to the conversation list; everyone else is sent to the login
            // screen first.
            if (XbUserManager.isLogin()) {
                startActivityInKt {
                    messageConversationIntent(it)
                }
            } else {
                startActivityInKt {
                    loginIntent(it)
                }
            }
        }
        requireView().findViewById<View>(R.id.bg_view_search)?.click {
            switchSearchPage()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_vip)?.click {
            startActivityInKt {
                vipIntent(it)
            }
        }
    }

    /**
     * 跳转至搜索页面
     */
    open fun switchSearchPage() {
        StatisticManager.appHomeSearchIconClick()
        startActivityInKt {
            searchIntent(it)
        }
    }

    var postInfoFromPublish: PostInfo? = null


    /**
     * The order of insertion sets each tab's index: the hot-post fragment lands at 0, matching
     * TAB_HOT_POST, and the VIP fragment at 1, matching TAB_VIP. Reordering these blocks without
     * changing the constants would mismatch the statistics codes and the restored tab. Reading the
     * lateinit titles requires initParam to have run.
     */
    fun updateTabFragment() {
        tabFragments.clear()
        tabStringList.clear()

        if (homePageHotPostFragment == null) {
            homePageHotPostFragment = HomeHotTabFragmentV2()
        }
        tabFragments.add(homePageHotPostFragment!!)
        tabStringList.add(TAB_HOT_POST_NAME)

        if (homeVipTabFragment == null) {
            homeVipTabFragment = HomeVipTabFragment()
        }
        tabFragments.add(homeVipTabFragment!!)
        tabStringList.add(TAB_VIP_NAME)
    }

    companion object {
        const val TAB_HOT_POST = 0     //热门+动态
        const val TAB_VIP = 1

        /**
         * The default tab, used both for the first pager position and for the first visibility
         * target.
         */
        const val TAB_INIT = TAB_HOT_POST     //初始值
    }


}
