/*
 * Abstract base for a topic page fragment that loads topic details through a presenter and builds
 * the page from the result. Pull-to-refresh and view creation both call startRequest, which calls
 * the presenter's loadTopicDetail. The presenter answers through onGetTopicInfoResult, which
 * updates the header, follow button and title bar, builds the tab pager once, and on non-initial
 * loads passes the refresh on to the visible tab. topicDetailInfo, currentTabIndex and
 * currentRefreshType are shared across these steps and are changed by the page listener and the
 * request flow. The fragment registers with EventBus in initListener and unregisters in onDestroy.
 */
package com.valvolin.fq.pageui.topic.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.common.navigation.postPublishIntent
import app.common.navigation.loginIntent as publishIntent
import app.topic.callback.TopicInfoCallback
import app.topic.presenter.TopicDetailPresenter
import app.util.BusinessUtils
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.TopicDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadImage
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.VerticalCompatHoriViewPager
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.view.recyclerview.smart.PullRefreshLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.topic.TopicActivity
import com.valvolin.fq.util.TabIndicatorUtil
import androidx.fragment.app.FragmentStatePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus

/**
 * Acts as both the presenter's callback and an ISeekToScreenTopView. The presenter is built with
 * this fragment as its callback, so results come back through onGetTopicInfoResult.
 */
abstract class AbsTopicFragment : BaseFragment<TopicInfoCallback, TopicDetailPresenter>(),
    TopicInfoCallback, ISeekToScreenTopView {

    override fun initPresenter(): TopicDetailPresenter {
        return TopicDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_topic
    }

    /**
     * Log tag used by updateHeaderInfo.
     */
    val TAG = "TopicFragment"

    override fun initView(view: View) {}

    /**
     * Read from the "EXTRA_LONG_ID" argument in initParam. It stays 0 when that argument is
     * missing, and every detail request and tab fragment uses it.
     */
    var topicId = 0L
    /**
     * Tab id from the "EXTRA_TAB_ID" argument. It is matched against the topic's tabs only once,
     * when the pager is first built.
     */
    var defaultTabId: String? = null
    var topicDetailInfo: TopicDetailInfo? = null
    /**
     * Set once the pager is built, so later refreshes update data without recreating tabs or
     * adapters.
     */
    var isInitViewPager: Boolean = false
    /**
     * Pager position, not an index into topicDetailInfo.tabs. The two differ when tabs are
     * filtered out. onPageSelected keeps it current.
     */
    var currentTabIndex: Int = 0
    var postInfoFromPublish: PostInfo? = null
    /**
     * When this is 3, startRequest scrolls the tab fragments to the top first.
     * onViewCreatedComplete sets it to 4 for the first load, and assembleCardListWithData sets it
     * back to 3 after every successful result.
     */
    var currentRefreshType: Int = 3
    var isFollowGrayStyle: Boolean = false  //关注按钮是否是灰色样式

    /**
     * Kept parallel to tabStringList: the same position holds a tab's fragment and its title. The
     * pager adapter reads this list directly.
     */
    var tabFragments: MutableList<BaseEventFragment> = ArrayList()

    var tabStringList: MutableList<String> = ArrayList()

    override fun onGetTopicInfoResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        topicInfo: TopicDetailInfo?,
        statusError: StatusError?
    ) {
        // Refreshing stops on both success and failure, so the pull indicator never stays
        // spinning.
        val srlRefreshLayout = requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)
        srlRefreshLayout?.finishRefresh()
        if (isSuccess) {
            this.topicDetailInfo = topicInfo
            updateTopicFollowStatus()
            if (checkEmptyTabs()) { //校验Tab数据，如果tab非法，直接关闭页面
                return
            }
            assembleCardListWithData(requestType)
            initTabAndFragments()
            // Tells the hosting TopicActivity whether the current pager position is a feed tab.
            // currentTabIndex may already have changed from a default-tab selection made inside
            // initTabAndFragments.
            checkActivityValid {
                if (it is TopicActivity) {
                    it.setTopicInfo(
                        this.topicDetailInfo,
                        this.topicDetailInfo != null && this.topicDetailInfo!!.isTabIndexIsFeedTab(
                            currentTabIndex
                        )
                    )
                }
            }
        } else {
            BusinessUtils.showError(statusError)
            // A failed refresh keeps a page that already shows data. Only a failure before any
            // topic has loaded closes the activity.
            if (this.topicDetailInfo == null) {
                finishActivity()
            }
        }
    }

    /**
     * Returns true after closing the page, so the caller stops. Tabs that are all filtered later
     * still reach initTabAndFragments, which then returns without building a pager.
     */
    private fun checkEmptyTabs(): Boolean {
        if (
            topicDetailInfo?.tabs == null
            || topicDetailInfo?.tabs!!.isEmpty() == true
        ) {
            XbToast.normal(R.string.param_exception)
            finishActivity()
            return true
        }
        return false
    }

    /**
     * Public so subclasses can re-render from the cached topicDetailInfo.
     */
    fun assembleCardListWithData(requestType: HttpRequestType?) {
        topicDetailInfo ?: return
        updateViewsByData()
        updateHeaderInfo()
        // On LIST_INIT the tab fragments do not exist yet, because initTabAndFragments runs after
        // this method and each new fragment loads its own data. For other request types, the
        // visible tab reloads along with the header.
        if (requestType != HttpRequestType.LIST_INIT) {
            checkActivityValid {
                // getOrNull covers the case where no tabs were built or the index is out of range.
                val currFragment = tabFragments.getOrNull(currentTabIndex) ?: return@checkActivityValid
                if (!currFragment.isAdded) {
                    return@checkActivityValid
                }
                // Only feed tabs receive currentRefreshType. Other list fragments get just the
                // request type, and tabs of any other kind are not reloaded.
                if (currFragment is TopicFeedFragment) {
                    currFragment.startRequestPostList(requestType, currentRefreshType)
                } else {
                    if (currFragment is BaseSmartListFragment<*, *, *>) {
                        currFragment.startRequest(requestType)
                    }
                }
            }
        }
        currentRefreshType = 3
    }

    /**
     * Builds one child fragment per supported tab type, fills the pager and tab bar, and picks the
     * first page. The isInitViewPager guard makes this run only on the first successful result.
     */
    private fun initTabAndFragments() {
        if (isInitViewPager) {
            return
        }

        val tabs = topicDetailInfo?.tabs ?: return
        if (tabs.isEmpty()) {
            return
        }

        isInitViewPager = true

        tabFragments.clear()
        tabStringList.clear()
        // Maps each pager position to its index in the unfiltered tabs. Example: for tabs [type 1,
        // type 2 with courseId 0, type 3], two fragments are built and this list is [0, 2], so tab
        // index 2 is pager position 1.
        val keptTabIndices = ArrayList<Int>()
        for ((index, info) in tabs.withIndex()) {
            val keptCount = tabFragments.size
            // Types 1 to 4 create feed, course, tools and product fragments. Any other type adds
            // nothing, and that tab has no pager position.
            when (info.type) {
                1 -> {
                    tabStringList.add(info.name?: "")
                    tabFragments.add(
                        TopicFeedFragment.newInstance(
                            topicId,
                            topicDetailInfo?.name,
                            info.tabId,
                            info.name,
                            info.feed?.isDisplayFeed() ?: true,
                            info.feed?.defaultSortType ?: 1
                        )
                    )
                }

                2 -> {
                    val course = info.course
                    if (course == null || course.courseId != 0L) { //课程信息存在且courseId为0时不加入该tab
                        tabStringList.add(info.name?: "")
                        tabFragments.add(
                            TopicCourseFragment.newInstance(
                                topicId,
                                topicDetailInfo?.name,
                                info.tabId,
                                info.name,
                                course?.courseId ?: 0L
                            )
                        )
                    }
                }

                3 -> {
                    tabStringList.add(info.name?: "")
                    tabFragments.add(
                        TopicToolsFragment.newInstance(
                            topicId,
                            topicDetailInfo?.name,
                            info.tabId,
                            info.name
                        )
                    )
                }

                4 -> {
                    tabStringList.add(info.name?: "")
                    tabFragments.add(
                        TopicProductFragment.newInstance(
                            topicId,
                            topicDetailInfo?.name,
                            info.tabId,
                            info.name,
                            info.market
                        )
                    )
                }

            }
            // The size change shows whether this tab produced a fragment, so only tabs that made a
            // page are recorded.
            if (tabFragments.size > keptCount) keptTabIndices.add(index)
        }
        // Reached when every tab had an unsupported type or was a filtered course tab. The flag is
        // already set, so the pager is never built for this page.
        if (tabFragments.isEmpty()) {
            return
        }

        // Keeps every page alive, with a minimum of 1. Example: 4 fragments give a limit of 3, and
        // 1 fragment gives 1.
        var offPageLimit = tabFragments.size - 1
        if (offPageLimit <= 0) {
            offPageLimit = 1
        }
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.isNestedScrollingEnabled = false
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)?.offscreenPageLimit =
            offPageLimit
        // The adapter returns the instances stored in tabFragments, so the order of that list is
        // the page order.
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.adapter = object :
            FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }

        // A single tab is shown without the tab bar only when the topic contains a feed tab. In
        // that case the default-tab selection below is skipped and page 0 stays.
        if (tabFragments.size == 1 && topicDetailInfo?.isContainerFeedTab() == true) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layout_tab)?.visibility =
                View.VISIBLE
            TabIndicatorUtil.initGravityLeftTabIndicator(
                context,
                tabStringList.toTypedArray(), tabFragments.toTypedArray(),
                requireView().findViewById<MagicIndicator>(R.id.tab_bar),
                requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ) {

            }
            // A requested defaultTabId wins when it names a kept tab. Otherwise the topic's
            // defaultTabIndex, or 0, is used. Both index the unfiltered tabs, so they are mapped
            // to pager positions through keptTabIndices.
            val tabId = defaultTabId
            // The return below skips the default-index path once the requested tab is applied.
            if (tabId != null) {
                val tabIndex = keptTabIndices.indexOf(topicDetailInfo?.getTabIndex(tabId) ?: -1)
                if (tabIndex >= 0) {
                    if (currentTabIndex != tabIndex) {
                        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                            ?.currentItem = tabIndex
                    }
                    return
                }
            }
            // If the topic's default tab was filtered out, indexOf gives -1 and coerceAtLeast
            // turns it into page 0. Example: a default index of 1 pointing at a course tab with
            // courseId 0 ends on page 0.
            val defaultIndex = keptTabIndices.indexOf(topicDetailInfo?.defaultTabIndex() ?: 0).coerceAtLeast(0)
            if (currentTabIndex != defaultIndex) {
                requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
                    ?.setCurrentItem(defaultIndex)
            }
        }
    }

    /**
     * Runs inside checkActivityValid, so nothing is touched when the host activity is not valid. A
     * blank imageUrl shows the default cover without loading an image.
     */
    fun updateHeaderInfo() {
        checkActivityValid {
            val topicDetailInfo = topicDetailInfo ?: return@checkActivityValid
            XbLog.d(TAG, "updateHeaderInfo")
            if (topicDetailInfo.imageUrl.isNullOrBlank()) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_course_cover)
                    ?.setImageResource(R.drawable.bg_post_topic_list_default_cover)
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_course_cover)?.loadImage(
                    getImageThumbUrl(topicDetailInfo.imageUrl),
                    placeholderRes = R.drawable.bg_post_topic_list_default_cover,
                )
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                "#" + topicDetailInfo.name
            requireView().findViewById<AppCompatTextView>(R.id.tv_desc)?.text =
                topicDetailInfo.description

            // avatar1 indexes avatarIds, while avatar2 and avatar3 index avatarCutIds. avatar3 is
            // drawn with avatar2 as its exclusion argument.
            val avatar1: Int = BusinessUtils.randomAvatarIndex()
            val avatar2: Int = BusinessUtils.randomAvatarIndexExcluding(-1)
            val avatar3: Int = BusinessUtils.randomAvatarIndexExcluding(avatar2)
            // Failures while setting the avatar images are swallowed, so updateParticipantsView
            // still runs after this block.
            try {
                requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_01)
                    ?.setImageResource(BusinessUtils.avatarIds[avatar1])
                requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_02)
                    ?.setImageResource(BusinessUtils.avatarCutIds[avatar2])
                requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_03)
                    ?.setImageResource(BusinessUtils.avatarCutIds[avatar3])
            } catch (e: Exception) {
                // 头像资源设置失败时忽略
            }

            updateParticipantsView()
        }
    }

    /**
     * The avatars and member text appear only when participantsCount is above 0 and the topic
     * contains a feed tab. Otherwise all four views are hidden.
     */
    private fun updateParticipantsView() {
        if (!checkActivityValid()) {
            return
        }
        topicDetailInfo ?: return
        val isShow: Boolean =
            topicDetailInfo!!.participantsCount > 0 && topicDetailInfo!!.isContainerFeedTab()
        requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_01)
            ?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_02)
            ?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        requireView().findViewById<AppCompatImageView>(R.id.iv_avatar_03)
            ?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        requireView().findViewById<AppCompatTextView>(R.id.tv_member)
            ?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
        if (isShow) {
            // Counts of 1 to 3 all show "3". Example: 2 participants show "3", while 1500 shows
            // XbFormatUtil.formatMembersNum(1500).
            if (topicDetailInfo!!.participantsCount > 3) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_member)?.text =
                    getString(
                        R.string.product_course_follow_format_str,
                        XbFormatUtil.formatMembersNum(topicDetailInfo!!.participantsCount)
                    )
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_member)?.text =
                    getString(R.string.product_course_follow_format_str, "3")
            }
        }
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroy. Pull-to-refresh
     * always sends LIST_REFRESH.
     */
    override fun initListener() {
        EventBus.getDefault().register(this)
        requireView().findViewById<PullRefreshLayout>(R.id.srl_refreshLayout)
            ?.setOnRefreshListener {
                startRequest(HttpRequestType.LIST_REFRESH)
            }
        requireView().findViewById<VerticalCompatHoriViewPager>(R.id.view_pager)
            ?.addOnPageChangeListener(object : HorizontalViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Stored before notifying the activity, so a later refresh in
                    // assembleCardListWithData reaches this same page.
                    currentTabIndex = position
                    checkActivityValid {
                        if (it is TopicActivity) {
                            it.onTopicFeedTabSelectChange(topicDetailInfo != null && topicDetailInfo!!.isTabIndexIsFeedTab(
                                currentTabIndex
                            ))
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
    }

    override fun initParam() {
        super.initParam()
        // Missing arguments leave topicId at 0 and defaultTabId at null.
        topicId = arguments?.getLong("EXTRA_LONG_ID", 0L) ?: 0L
        defaultTabId = arguments?.getString("EXTRA_TAB_ID")
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun getTopicInfo(): TopicDetailInfo? {
        return topicDetailInfo
    }

    /**
     * Logged-in users go to postPublishIntent with the current topic, which may still be null.
     * Otherwise publishIntent is called, which is loginIntent imported under that name.
     */
    fun onPublishClick() {
        if (XbUserManager.isLogin()) {
            startActivityInKt {
                postPublishIntent(it, "164", topicDetailInfo)
            }
        } else {
            startActivityInKt {
                publishIntent(it, true)
            }
        }
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        // Set before the first request so startRequest does not scroll the still-empty tabs to the
        // top.
        currentRefreshType = 4
        startRequest(
            HttpRequestType.LIST_INIT
        )
    }

    /**
     * Followed topics use the stored gray flag with isForceSet true, so the style is applied even
     * though the flag does not change. Unfollowed topics always use the default selector and the
     * xbc_g1 text color.
     */
    fun updateTopicFollowStatus() {
        if (topicDetailInfo != null) {
            if (topicDetailInfo!!.isTopicFollowed()) {
                requireView().findViewById<TextView>(R.id.btn_follow)
                    ?.setText(R.string.followed)
                setTopicFollowedBtnStyle(
                    isGrayStyle = isFollowGrayStyle,
                    isForceSet = true
                )
            } else {
                requireView().findViewById<TextView>(R.id.btn_follow)
                    ?.setText(R.string.follow)
                requireView().findViewById<AppCompatTextView>(R.id.btn_follow)
                    ?.setBackgroundResource(R.drawable.btn_xb_28dp_selector)
                requireView().findViewById<TextView>(R.id.btn_follow)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_g1
                        )
                    )
            }
        }
    }

    /**
     * 样式分2种，灰色和白色
     *
     * @param isGrayStyle 是否是灰色
     * @param isForceSet 是否强制设置样式
     */
    fun setTopicFollowedBtnStyle(
        isGrayStyle: Boolean = false,
        isForceSet: Boolean = false
    ) {
        // Without a force, the button is restyled only when the gray flag actually changes.
        // Example: a flag of false and a call with true restyles the button, while a second call
        // with true does nothing.
        if (topicDetailInfo != null
            && topicDetailInfo!!.isTopicFollowed()
            && (isForceSet || isFollowGrayStyle != isGrayStyle)
        ) {
            if (isGrayStyle) {
                requireView().findViewById<AppCompatTextView>(R.id.btn_follow)
                    ?.setBackgroundResource(R.drawable.shape_ccc_order_14)
                requireView().findViewById<TextView>(R.id.btn_follow)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_g5
                        )
                    )
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.btn_follow)
                    ?.setBackgroundResource(R.drawable.shape_ffffff_order_14)
                requireView().findViewById<TextView>(R.id.btn_follow)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            XbBaseApplication.INSTANCE,
                            R.color.xbc_white
                        )
                    )
            }
        }
        // The flag is stored even when the topic is not followed, so updateTopicFollowStatus
        // applies it once the topic becomes followed.
        isFollowGrayStyle = isGrayStyle
    }

    fun updateViewsByData() {
        if (topicDetailInfo != null) {
            requireView().findViewById<AnimTitleBar>(R.id.title_bar)
                ?.setMiddleText(topicDetailInfo!!.name)
            // Offline topics hide the right title text. Nothing in this class shows it again if
            // the topic comes back online.
            if (topicDetailInfo!!.isTopicOffline()) {
                requireView().findViewById<AnimTitleBar>(R.id.title_bar)?.rightTextView1?.visibility =
                    View.GONE
            }
        }
    }

    /**
     * The presenter call is null-safe. When no presenter exists, no request is sent and no result
     * comes back.
     */
    fun startRequest(requestType: HttpRequestType?) {
        if (currentRefreshType == 3) {
            seekSubFragmentToScreenTop()
        }
        presenter?.loadTopicDetail(
            requestType,
            topicId
        )
    }

    /**
     * Reaches every built tab, not only the visible one, and only those that implement
     * ISeekToScreenTopView.
     */
    fun seekSubFragmentToScreenTop() {
        checkActivityValid {
            for (fragment in tabFragments) {
                if (fragment is ISeekToScreenTopView) {
                    fragment.seekToScreenTop()
                }
            }
        }
    }

}
