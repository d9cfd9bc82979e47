/*
 * Shows a user's profile page: a header with the user's details, medals and counters; a follow or
 * edit button; and a swipeable set of content tabs under a collapsing app bar. initParam resolves
 * the target user id and intent flags. onCreateComplete then asks ProfilePresenter for page data
 * and AttentionPresenter for the follow state, and their results come back through
 * onGetPageDataResult and onPostAttentionPersonStatus. Page data fills the header and builds the
 * tabs once. Login changes, follow changes and publish events arrive on the main thread as sticky
 * EventBus events that refresh the header, the follow button or one tab's list.
 */
package com.valvolin.fq.pageui.profile

import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valvolin.common.base.BaseEventFragment
import com.valvolin.common.base.BasePlayerActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.EventBusPublishSuccess
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.ProfilePageModel
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbPageType
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.HorizontalViewPager
import com.valvolin.common.view.flowlayout.AutoFlowLayout
import com.valvolin.common.widgets.AnimTitleBar
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.profile.fragment.ProfileAllFragment
import com.valvolin.fq.pageui.profile.fragment.ProfileLiveFragment
import com.valvolin.fq.pageui.profile.fragment.ProfileQuestionFragment
import com.valvolin.fq.pageui.profile.fragment.ProfileServiceTabFragment
import com.valvolin.fq.util.TabIndicatorUtil
import com.valvolin.fq.view.AvatarView
import com.valvolin.fq.view.FloatPublishView

import androidx.fragment.app.FragmentStatePagerAdapter

import com.blankj.utilcode.util.StringUtils
import app.post.callback.FansGroupHelper
import app.course.presenter.HomeDataCache
import app.profile.presenter.ProfilePresenter
import app.profile.view.ProfilePageView
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import follow.model.FollowState
import app.common.navigation.ServerSettingManager
import app.common.navigation.attentionIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import app.common.navigation.personageDataIntent
import app.util.BusinessUtils

import java.util.ArrayList

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心页面 - 展示用户信息、服务、直播、动态、问答等内容
 */
class ProfileActivity : BasePlayerActivity<ProfilePageView, ProfilePresenter>(),
    AppBarLayout.OnOffsetChangedListener, ProfilePageView, AttentionView {
    
    /**
     * Log tag passed to XbLog in the event handlers and onResume.
     */
    private var TAG = "ProfileActivity"

    // 用户ID
    private var userId: Long = 0L

    // 是否是自己的页面
    private var isMySelf = false

    // 是否自动关注该用户 默认为false
    private var isAutoFollow = false

    // 关注状态 -1未获取 1已关注 0未关注
    private var followStatus = -1

    // 个人页面相关数据
    private var profilePageModel: ProfilePageModel? = null

    // 判断Tab，Fragment的View是否设置到ViewPager中了
    private var isInitViewPager = false

    // 滚动到直播Fragment，默认为false ,不切换
    private var isSwitchLiveTab = false
    /**
     * Stays -1 unless initTabAndFragments adds the live tab, so the jump to the live tab is
     * skipped when the page has no live tab.
     */
    private var liveFragmentIndex = -1  // 记录直播 Tab 的索引位置

    // 服务Fragment
    private var serviceFragment: ProfileServiceTabFragment? = null

    // 直播Fragment
    private var liveFragment: ProfileLiveFragment? = null

    // 动态Fragment
    private var allFragment: ProfileAllFragment? = null

    // 问答Fragment
    private var qaaFragment: ProfileQuestionFragment? = null

    // 关注presenter
    private var attentionPresenter: AttentionPresenter? = null


    /**
     * The attention presenter is created alongside the page presenter; its results come back
     * through the AttentionView callbacks onPostAttentionPersonStatus and onPostAttentionPerson.
     */
    override fun initPresenter(): ProfilePresenter {
        attentionPresenter = AttentionPresenter(this)
        return ProfilePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun initParam() {
        super.initParam()
        // Scroll distance, in pixels, over which onOffsetChanged fades the title bar in.
        topCardHeight = DisplayUtils.dipToPx(120f)
        // A missing extra reads as 0, which together with a missing parcelable user means there is
        // no target user.
        userId = intent?.extras?.getLong("EXTRA_USER_ID") ?: 0L
        val user = intent?.extras?.getParcelable<XbUser?>("EXTRA_PARCELABLE")
        // With neither an id nor a user object there is no profile to load, so the activity shows
        // a toast and closes before any view setup uses userId.
        if (userId == 0L && user == null) {
            //参数异常
            XbToast.normal(cn.udesk.R.string.param_exception)
            finish()
            return
        }
        // An id from the parcelable user takes precedence over the plain id extra; for example,
        // extras of id 5 plus a user with id 9 load user 9.
        userId = user?.userId ?: userId

        // Provisional value used by initView and initTitleBar; onGetPageDataResult recomputes it
        // once page data arrives.
        if (userId == XbUserManager.getUserId()) {
            isMySelf = true
        }

        //是否自动关注
        isAutoFollow = intent?.getBooleanExtra("EXTRA_BOOLEAN", false) ?: false
        //是否跳转到直播Tab
        isSwitchLiveTab = intent?.getBooleanExtra("EXTRA_BOOLEAN_OTHER", false) ?: false
    }

    override fun initView() {
        super.initView()
        //检查是否要显示发布小浮窗
        checkDisplayPublishFloatView()
        //上方标题栏
        initTitleBar()

        //勋章布局允许多行显示
        findViewById<AutoFlowLayout?>(R.id.layout_decoration)?.setSingleLine(false)
        // Integer.MAX_VALUE lifts the line limit entirely, so medals wrap onto as many rows as
        // they need.
        findViewById<AutoFlowLayout?>(R.id.layout_decoration)?.setMaxLines(Integer.MAX_VALUE)

        //浮动发布按钮
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.xbPageType = XbPageType.PAGE_TYPE_PROFILE
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.xbReferrer = 298
    }

    /**
     * Every entry that acts for the viewer sends a logged-out user to login first; the follow
     * button also requires a bound phone number.
     */
    override fun initListener() {
        super.initListener()
        //关注按钮
        findViewById<AppCompatTextView?>(R.id.attentionBtn)?.click {
            if (!XbUserManager.isLogin()) {
                //去登录
                startActivity(loginIntent(this, true))
                return@click
            }
            if (!XbUserManager.isBoundMobile()) {
                // 去绑定手机号
                startActivity(bindPhoneLoginDialogIntent(this))
                return@click
            }
            // When the follow state is still -1 (not fetched), a click only requests the state
            // instead of changing anything; the next click acts on the fetched value.
            if (followStatus != -1) {
                if (followStatus == 1) {//点击取消关注
                    // A value of 1 builds a confirmation dialog whose positive button calls
                    // attentionPresenter.follow and records the dialog click for analytics.
                    XbCustomAlertDialog.Builder(this).setDialogContent(R.string.dialog_cancel_attention_person_text)
                        .setPositiveButton { dialog, which ->
                            attentionPresenter?.follow(userId = this.userId)
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }.create()
                } else {
                    // Any other known value (0) calls unfollow directly with no dialog; the
                    // outcome arrives in onPostAttentionPerson.
                    attentionPresenter?.unfollow(HttpRequestType.LIST_INIT, this.userId)
                }
            } else {
                //获取是否关注状态
                attentionPresenter?.loadAttentionStatus(userId = this.userId)
            }
        }

        // 个人中心编辑
        findViewById<AppCompatTextView?>(R.id.profile_personage_edit)?.click {
            startActivity(personageDataIntent(this@ProfileActivity))
        }

        // 关注
        findViewById<LinearLayout?>(R.id.view_bg_follow_count)?.click {
            if (!XbUserManager.isLogin()) {
                //去登录
                startActivity(loginIntent(this@ProfileActivity))
                return@click
            }
            // The second argument selects the list to open: 0 here for the users this profile
            // follows, 1 in the fans handler below.
            val intent = attentionIntent(
                this@ProfileActivity,
                0,
                profilePageModel?.profileUserInfo,
                userId
            )
            startActivity(intent)
        }

        //粉丝
        findViewById<LinearLayout?>(R.id.view_bg_follower_count)?.click {
            if (!XbUserManager.isLogin()) {
                //去登录
                startActivity(loginIntent(this@ProfileActivity))
                return@click
            }
            val intent = attentionIntent(
                this@ProfileActivity,
                1,
                profilePageModel?.profileUserInfo,
                userId
            )
            startActivity(intent)
        }

        // Both the container and each medal item route to onDecorationClick, so a tap anywhere on
        // the medal row behaves the same.
        findViewById<AutoFlowLayout?>(R.id.layout_decoration)?.click {
            onDecorationClick()
        }
        findViewById<AutoFlowLayout?>(R.id.layout_decoration)
            ?.setOnItemClickListener { _, _ ->
                onDecorationClick()
            }

        // 粉丝群
        findViewById<AppCompatTextView?>(R.id.tv_fans_group)?.click {
            // The click is reported before the login check, so it is counted for logged-out
            // viewers too; the label falls back to the default fans group string when the page
            // data has none.
            StatisticManager.personalCenterPageClick(
                userId,
                isMySelf,
                profilePageModel?.profileIpModel?.fansGroupText ?: StringUtils.getString(cn.udesk.R.string.btn_fans_group)
            )
            if (XbUserManager.isLogin()) {
                // Looks up the cached mentor account for this profile's user, which the fans group
                // dialog receives together with the page name and userId.
                val mentorAccount = HomeDataCache.getMentorAccountForUser(XbUser(userId = userId))
                FansGroupHelper.showFansGroupDialog(
                    this@ProfileActivity, this@ProfileActivity.getPageViewNameString(),
                    userId, mentorAccount
                )
            } else {
                startActivity(loginIntent(this@ProfileActivity))
            }
        }
    }

    /**
     * 点击勋章跳转
     */
    private fun onDecorationClick() {
        StatisticManager.personalPostPageMedalButtonClick()

        // Own page opens the decoration H5 address, someone else's opens the mission H5 address; a
        // blank address from server settings makes the tap do nothing.
        if (XbUserManager.isLogin()) {
            // 已登录
            if (isMySelf) {// 我的
                val decorationUrl = ServerSettingManager.getDecorationH5Url()
                if (decorationUrl.isNotBlank()) {
                    openActionUrl(this@ProfileActivity, decorationUrl)
                }
            } else {// 别人的
                val decorationUrl = ServerSettingManager.getHomePageMissionH5Url()
                if (decorationUrl.isNotBlank()) {
                    openActionUrl(this@ProfileActivity, decorationUrl)
                }
            }
        } else {
            startActivity(loginIntent(this@ProfileActivity))
        }
    }

    /**
     * The two requests are asynchronous; the header and tabs stay unfilled until
     * onGetPageDataResult arrives, and the follow button stays at its initial unfollowed look
     * until the status returns.
     */
    override fun onCreateComplete() {
        super.onCreateComplete()
        //获取页面数据
        presenter?.loadProfile(HttpRequestType.LIST_INIT, userId)
        //获取关注状态
        checkCurrentAttentionStatus()
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.checkFloatPublishViewMarginBottom()
    }


    /**
     * Clearing pager listeners and detaching the attention presenter stops late callbacks from
     * touching a destroyed activity; nulling the field turns later attentionPresenter?. calls into
     * no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<HorizontalViewPager?>(R.id.view_pager)?.clearOnPageChangeListeners()
        attentionPresenter?.detachView()
        attentionPresenter = null
    }

    /**
     * 检查关注状态
     */
    private fun checkCurrentAttentionStatus() {
        // Logged-out viewers have no follow relation to fetch, so followStatus stays -1 and the
        // button keeps its initial unfollowed look.
        if (XbUserManager.isLogin()) {
            attentionPresenter?.loadAttentionStatus(HttpRequestType.LIST_INIT, userId)
        }
    }

    /**
     * 发布动态后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusPublishSuccess(data: EventBusPublishSuccess) {
        // The publish type picks the tab to refresh: 1, 2 or 4 reload the all-posts tab and 3
        // reloads the Q&A tab; any other type is ignored.
        XbLog.d(TAG,"onEventBusPublishSuccess")
        when (data.type) {
            1, 2, 4 -> {
                // The fragments are null until page data has built the tabs, so an event handled
                // earlier refreshes nothing.
                allFragment?.refreshDataOnPublishEventBus()
            }

            3 -> {
                qaaFragment?.refreshDataOnPublishEventBus()
            }
        }
    }

    /**
     * 检查当前显示的发布小浮窗
     */
    private fun checkDisplayPublishFloatView() {
        // Compares userId with the current account directly instead of using isMySelf, so a login
        // or logout event can flip the result even though isMySelf was set earlier.
        val result =
            XbUserManager.isLogin() && XbUserManager.getUser()?.isAuthorityPublishPost == true
                    && userId == XbUserManager.getUserId()
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.setVisible(result)
    }

    /**
     * 全局登录数据刷新
     * 1. 列表会刷新，2. 顶部的会更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG,"onEventUserDataUpdate startRequest")
        // Only login, profile update and logout events matter; other UserUpdateType values leave
        // the page untouched.
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE
            || userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE
            || userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            checkCurrentAttentionStatus()
            checkDisplayPublishFloatView()

            // Only one's own page depends on XbUserManager.getUser(), so other users' headers are not
            // redrawn here.
            if (isMySelf) {
                updateUserInfo()
            }

            // The service tab depends on the viewer's login state, so it is reloaded too; it is
            // null when the page has no service tab.
            serviceFragment?.startRequest(HttpRequestType.LIST_OTHER_REFRESH)
        }
    }

    /**
     * 格式化用户信息
     */
    private fun updateUserInfo() {

        // Someone else's profile uses the user from page data, while the own page reads the
        // logged-in account so local edits show without a reload.
        var xbUser = profilePageModel?.profileUserInfo
        if (isMySelf) {
            xbUser = XbUserManager.getUser()
        }
        // When no user is available (own page with no account, or no page data yet) the header is
        // left as is, but the fans group row below is still updated.
        if (xbUser != null) {
            //顶部
            findViewById<AnimTitleBar?>(R.id.title_bar)?.setMiddleText(xbUser.userNicknameFormat)
            //个人信息
            findViewById<AppCompatTextView?>(R.id.nickName)?.text = xbUser.userNicknameFormat
            //头像
            findViewById<AvatarView?>(R.id.avatar)?.loadAvatar(xbUser)
            //Vip图标
            findViewById<AppCompatImageView?>(R.id.iv_vip_icon)?.visibility =
                if (xbUser.isXbVip) View.VISIBLE else View.GONE

            // 资质编号
            if (profilePageModel?.profileIpModel?.isShowProfileNo() == true) {
                // A qualification number takes over the property row and hides both the address
                // and the certification title, whatever the user's own data says.
                findViewById<ConstraintLayout?>(R.id.profile_property)?.setVisible()
                findViewById<AppCompatTextView?>(R.id.profile_address)?.setGone()
                findViewById<AppCompatTextView?>(R.id.profile_user_cer_name)?.setGone()
                findViewById<TextView?>(R.id.profile_no)?.setVisible()
                findViewById<TextView?>(R.id.profile_no)?.text =
                    profilePageModel?.profileIpModel?.qualificationCode
            } else {
                // The property row is hidden only when there is neither a certification to show
                // nor a city; either one alone keeps the row visible.
                if (!xbUser.isCertificationDisplay && xbUser.city.isNullOrEmpty()) {
                    findViewById<ConstraintLayout?>(R.id.profile_property)?.setGone()
                } else {
                    findViewById<ConstraintLayout?>(R.id.profile_property)?.setVisible()
                    // 认证
                    if (xbUser.isCertificationDisplay) {
                        findViewById<AppCompatTextView?>(R.id.profile_user_cer_name)?.setVisible()
                        findViewById<TextView?>(R.id.profile_user_cer_name)?.text =
                            xbUser.certificationTitle
                    } else {
                        findViewById<AppCompatTextView?>(R.id.profile_user_cer_name)?.setGone()
                    }
                    // 地址
                    if (xbUser.city.isNullOrEmpty()) {
                        findViewById<AppCompatTextView?>(R.id.profile_address)?.visibility =
                            View.GONE
                    } else {
                        findViewById<AppCompatTextView?>(R.id.profile_address)?.visibility =
                            View.VISIBLE
                        // Shown as province and city joined by a dash.
                        findViewById<TextView?>(R.id.profile_address)?.text =
                            xbUser.province + "-" + xbUser.city
                    }

                    // NO.
                    findViewById<AppCompatTextView?>(R.id.profile_no)?.setGone()
                }
            }

            // 个性签名
            findViewById<TextView?>(R.id.profile_synopsis)?.text =
                if (xbUser.introduction.isNullOrBlank()) getString(R.string.default_synopsis_text) else xbUser.introduction
        }

        // 粉丝群
        val isFansGroupVisible =
            profilePageModel?.profileIpModel?.isShowFansGroupButton() == true
        // Each time the fans group button is shown, an IP tools exposure is reported with its
        // label, so repeated calls to updateUserInfo report again.
        if (isFansGroupVisible) {

            val fansGroupText =
                profilePageModel?.profileIpModel?.fansGroupText ?: StringUtils.getString(cn.udesk.R.string.btn_fans_group)
            StatisticManager.personalCenterIPToolsShow(
                userId.toString(),
                listOf(fansGroupText)
            )
            findViewById<AppCompatTextView?>(R.id.tv_fans_group)?.setVisible()
            findViewById<TextView?>(R.id.tv_fans_group)?.text = fansGroupText
        } else {
            findViewById<AppCompatTextView?>(R.id.tv_fans_group)?.setGone()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

        // The total scroll range is read lazily on the first offset callback and cached; while the
        // app bar reports 0 it is read again on the next callback.
        if (appBarLayoutTotalScrollRange == 0) {
            appBarLayoutTotalScrollRange =
                findViewById<AppBarLayout?>(R.id.app_bar)?.totalScrollRange ?: 0
        }
        // verticalOffset is 0 when expanded and negative while collapsing, so its absolute value
        // is the scrolled distance.
        absOffset = abs(verticalOffset)
        if (absOffset > 0) {
            // Alpha is the scrolled distance over topCardHeight; with topCardHeight at 360 px, an
            // offset of -180 gives 0.5, and offsets past the card give values above 1, which are
            // passed unchanged.
            findViewById<AnimTitleBar>(R.id.title_bar).setTitleBarAlphaStatus(
                abs(verticalOffset) * 1f / topCardHeight
            )
        } else {
            findViewById<AnimTitleBar>(R.id.title_bar).setTitleBarAlphaStatus(0f)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch reaches the floating publish button before normal dispatch, so it sees
        // scroll gestures even when a child view consumes them.
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.onScrollEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 绘制上方标题栏部分 - 处理标题栏和关注按钮的显示状态
     */
    private fun initTitleBar() {
        // 设置关注按钮初始状态为未关注
        findViewById<AppCompatTextView?>(R.id.attentionBtn)?.setSelected(false)
        
        // 关注按钮：非自己主页且有用户ID时显示，否则隐藏
        findViewById<AppCompatTextView?>(R.id.attentionBtn)?.visibility =
            if (!isMySelf && userId > 0L) View.VISIBLE else View.GONE
        
        // 编辑按钮：是自己主页且有用户ID时显示，否则隐藏
        findViewById<AppCompatTextView>(R.id.profile_personage_edit).visibility =
            if (isMySelf && userId > 0L) View.VISIBLE else View.GONE
            
        // 设置标题栏中间文本为用户昵称
        findViewById<AnimTitleBar>(R.id.title_bar)?.setMiddleText(profilePageModel?.profileUserInfo?.userNicknameFormat)
        
        // 设置顶部容器的最小高度（状态栏高度 + 标题栏高度）
        findViewById<ConstraintLayout?>(R.id.top_container)
            ?.setMinimumHeight(DisplayUtils.getStatusHeight(this) + DisplayUtils.dipToPx(49.5f))
        
        // 为AppBar设置滚动监听器
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(this)
    }

    /**
     * 检查已关注状态
     */
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
        // A failed status request changes nothing, so followStatus keeps its previous value and
        // the button keeps its last state.
        if (isSucc) {
            // Only the first item is read; an empty or missing list leaves followStatus unchanged.
            attentionStatusModel?.items?.getOrNull(0)?.let { 
                followStatus = it.followStatus
                // 更新UI反馈
                updateAttentionBtnStatus()
            }
            // 自动关注
            if (isAutoFollow && followStatus == 0 && XbUserManager.isLogin() && XbUserManager.isBoundMobile()) {
                findViewById<AppCompatTextView?>(R.id.attentionBtn)?.performClick()
            }
        }
    }

    /**
     * 更新关注按钮UI状态
     */
    private fun updateAttentionBtnStatus() {
        // Any value other than 1, including -1, shows the unfollowed look.
        if (followStatus == 1) {
            findViewById<AppCompatTextView?>(R.id.attentionBtn)?.setSelected(true)
            findViewById<AppCompatTextView?>(R.id.attentionBtn)?.setText(getString(cn.udesk.R.string.attention_already_text))
        } else {
            findViewById<AppCompatTextView?>(R.id.attentionBtn)?.setSelected(false)
            findViewById<AppCompatTextView?>(R.id.attentionBtn)?.setText(getString(cn.udesk.R.string.attention_text))
        }
    }

    override fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        pageData: ProfilePageModel?,
        statusError: StatusError?
    ) {
        // Both success and non-null data are needed; otherwise the error is shown and the page
        // closes, because it cannot render without data.
        if (isSuccess && pageData != null) {
            profilePageModel = pageData
            // 根据最新的用户信息进行更新
            isMySelf = userId == XbUserManager.getUserId()
            updateUserInfo()
            updateDecoration()
            updatePersonalDataCount()

            // Runs after isMySelf is updated, because the Q&A tab depends on it; later loads skip
            // tab building through the isInitViewPager guard.
            initTabAndFragments()
            //上报个人主页曝光
            reportPageShowStatistic()
        } else {
            BusinessUtils.showError(statusError)
            finish()
        }
    }


    /**
     * 更新勋章
     */
    private fun updateDecoration() {
        // The medal row is hidden when there are no medals, when the user shows a verified mark,
        // when a qualification number is shown, or when no decoration H5 address is configured.
        if (profilePageModel?.decorationList.isNullOrEmpty() || profilePageModel?.profileUserInfo?.isDisplayCerV == true || profilePageModel?.profileIpModel?.isShowProfileNo() == true || ServerSettingManager.getDecorationH5Url()
                .isBlank()
        ) {
            findViewById<AutoFlowLayout?>(R.id.layout_decoration)?.visibility = View.GONE
            return
        }
        findViewById<AutoFlowLayout?>(R.id.layout_decoration)?.visibility = View.VISIBLE

        // Medal views are appended to the layout without removing existing children, so each call
        // adds to what is already shown.
        var decorationList = profilePageModel?.decorationList
        val totalCount = decorationList?.size ?: 0
        // At most four medals are shown; with six entries, subList(0, 4) keeps the first four.
        if (totalCount > 4) {
            decorationList = profilePageModel?.decorationList?.subList(0, 4)
        }
        decorationList?.forEach { decoration ->
            decoration.decorationInfo?.apply {
                // Inflated with a null parent, so the item's own layout params come from addView
                // below.
                val item = layoutInflater.inflate(R.layout.item_profile_decoration, null)
                val iconView =
                    item.findViewById<SimpleDraweeView>(R.id.img_acceptance_decoration_icon)
                val titleView = item.findViewById<TextView>(R.id.tv_acceptance_decoration_title)
                iconView.setImageURI(this.iconUrlPersonal)
                titleView.text = this.name

                findViewById<ViewGroup?>(R.id.layout_decoration)?.addView(item)
            }
        }
    }

    /**
     * 更新信息条
     */
    private fun updatePersonalDataCount() {
        // Missing counts show as 0; the "万" argument is the unit suffix handed to the formatter.
        findViewById<AppCompatTextView?>(R.id.tv_follow_count)?.text =
            NumberFormatUtil.calculateFollowNumAndShow(
                (profilePageModel?.personalDataCountModel?.followCount ?: 0).toLong(),
                "万"
            )
        findViewById<AppCompatTextView?>(R.id.tv_follower_count)?.text =
            NumberFormatUtil.calculateFollowNumAndShow(
                (profilePageModel?.personalDataCountModel?.followerCount ?: 0).toLong(),
                "万"
            )

        findViewById<AppCompatTextView?>(R.id.tv_post_count)?.text =
            NumberFormatUtil.calculatePostCountNumAndShow(
                (profilePageModel?.personalDataCountModel?.contentCount ?: 0).toLong(),
                "万"
            )

        findViewById<AppCompatTextView?>(R.id.tv_liked_count)?.text =
            NumberFormatUtil.calculatePraiseNumAndShow(
                (profilePageModel?.personalDataCountModel?.likedCount ?: 0).toLong(),
                "万"
            )
    }

    /**
     * 设置Tab， Fragment到VP - 根据用户身份和内容类型动态配置标签页
     */
    private fun initTabAndFragments() {
        // 避免重复初始化
        if (isInitViewPager) return
        // Set before the tabs are built, so later page data results never rebuild the pager or the
        // adapter.
        isInitViewPager = true
        
        // 清空现有的片段和标签列表
        tabFragments.clear()
        tabStringList.clear()
        
        // 添加服务标签（仅当用户是明星且有商品信息时）
        if (profilePageModel?.isStar() == true && profilePageModel?.profileIpModel?.goodsList?.isNotEmpty() == true) {
            if (serviceFragment == null) {
                serviceFragment = ProfileServiceTabFragment.create(
                    userId, profilePageModel?.profileIpModel
                )
            }
            // Fragment instances are reused when already created, so fragment references held by
            // the event handlers stay valid.
            tabFragments.add(serviceFragment!!)
            tabStringList.add(getString(R.string.profile_tab_service))
        }
        
        // 添加直播标签（仅当IP模型开启直播显示时）
        if (profilePageModel?.profileIpModel?.showLive == true) {
            if (liveFragment == null) {
                liveFragment = ProfileLiveFragment.newInstance(userId)
            }
            // Records the position before adding, which is the live tab's final index; without a
            // service tab it is 0.
            liveFragmentIndex = tabFragments.size
            tabFragments.add(liveFragment!!)
            tabStringList.add(getString(R.string.profile_tab_live))
        }
        
        // 添加全部动态标签（所有用户都可见）
        if (allFragment == null) {
            allFragment = ProfileAllFragment.newInstance(userId)
        }
        tabFragments.add(allFragment!!)
        tabStringList.add(getString(R.string.profile_tab_feed_all))
        
        // 添加问答标签（仅当是自己的页面时）
        if (isMySelf) {
            if (qaaFragment == null) {
                qaaFragment = ProfileQuestionFragment.newInstance(userId)
            }
            tabFragments.add(qaaFragment!!)
            tabStringList.add(getString(R.string.profile_tab_feed_question))
        }

        // Keeps every tab alive off screen; with a single tab the limit is 0.
        findViewById<HorizontalViewPager?>(R.id.view_pager)?.setOffscreenPageLimit(tabFragments.size - 1)
        findViewById<HorizontalViewPager?>(R.id.view_pager)?.setAdapter(object :
            FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): BaseEventFragment {
                return tabFragments[position]
            }

            override fun getCount(): Int {
                return tabFragments.size
            }

            // Returning null means the adapter keeps no saved fragment state.
            override fun saveState(): Parcelable? {
                return null
            }

        })

        // The callback reports a tab click by its title; the index check guards against positions
        // outside the title list.
        TabIndicatorUtil.initGravityLeftTabIndicator(
            this, tabStringList.toTypedArray(),
            tabFragments.toTypedArray(),
            findViewById(R.id.tab_bar),
            findViewById(R.id.view_pager),
            20f
        ) { tabIndex ->
            if (tabIndex in tabStringList.indices) {
                val tabItem = tabStringList[tabIndex]
                // 上报个人主页tab切换
                StatisticManager.personalPostCenterTabClick(tabItem)
            }
        }

        // 如果进入直播Tab
        if (isSwitchLiveTab && liveFragmentIndex >= 0) {
            findViewById<HorizontalViewPager?>(R.id.view_pager)?.setCurrentItem(liveFragmentIndex)
        }
    }

    /**
     * Parallel lists: the title at each index belongs to the fragment at the same index, and the
     * adapter reads the fragment list on every call.
     */
    private var tabFragments: MutableList<BaseEventFragment> = ArrayList()
    private var tabStringList: MutableList<String> = ArrayList()

    //页面滚动相关数据
    private var absOffset = 0
    private var appBarLayoutTotalScrollRange = 0
    private var topCardHeight = 0

    override fun getWatchRootView(): View? {
        return findViewById<ConstraintLayout>(R.id.root_view)
    }

    override fun initXbPageName(): String {
        return "个人主页"
    }

    private fun reportPageShowStatistic() {
        StatisticManager.personalCenterPageView(userId, isMySelf, xbReferrer)
    }

    override fun getPageTitleString(): String? {
        // While the page is alive the title comes from the title bar's nickname text; once
        // finishing it falls back to the parent's value.
        if (!isFinishing) {
            return findViewById<AnimTitleBar?>(R.id.title_bar)?.getMiddleTitleTextString()
        }
        return super.getPageTitleString()
    }

    /**
     * Raises the floating publish button while the player shows its resource and restores it in
     * onPlayerClearResource.
     */
    override fun onPlayerBindResource() {
        super.onPlayerBindResource()
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.changeMarginBottomOnXbPlayerDisplay(
            true
        )
    }

    override fun onPlayerClearResource() {
        super.onPlayerClearResource()
        findViewById<FloatPublishView?>(R.id.float_publish_view)?.changeMarginBottomOnXbPlayerDisplay(
            false
        )
    }

    /**
     * 当关注状态变更时，更新本地 followStatus 并刷新按钮状态。
     */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  fun onEventXbPostAttentionInfo(event: FollowState) {
    XbLog.d(TAG,"onEventXbPostAttentionInfo")
    // Events with no user, for another user or with state -1 are ignored, so only a real state for
    // this profile changes the button.
    if (event.userId > 0 && event.userId == userId && event.followStatus != -1) {
      followStatus = event.followStatus
      updateAttentionBtnStatus()
    }
  }

    /**
     * 关注/取关成功后，更新followStatus*/
    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?
    ) {
        // Type 1 means the request made this user followed; any other type is treated as
        // unfollowed.
        if (isSucc) {
            if (type == 1) {
                followStatus = 1
                XbToast.success(cn.udesk.R.string.attention_attention_text)
            } else {
                followStatus = 0
                XbToast.success(cn.udesk.R.string.attention_cancel_text)
            }
          // 发送关注状态变更事件
          EventBus.getDefault().post(FollowState(userId, followStatus))
        }
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume :")
    }

}
