/*
 * Builds and runs the personal-center tab. It shows a RecyclerView of cards made from a
 * MinePageDataHolder, plus a fixed title bar with avatar, name, message badge and shortcut icons.
 * Page data arrives from MinePageCache when the view is created and from
 * MinePagePresenter.loadMinePage through onGetMinePageInfoResult; the sticky EventUserUpdate
 * subscription only asks the presenter to reload. Every path that changes the page ends in
 * assembleCardList, which refills cardList in place and notifies the MultiTypeAdapter that shares
 * it. Card clicks and title-bar icons all go through onCardItemClick, which records a statistic
 * and usually checks login before navigating.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.BusinessUtils
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.base.adapter.binder.Blank12dpCard
import com.valvolin.common.base.adapter.binder.Blank12dpCardViewBinder
import com.valvolin.common.base.adapter.binder.Blank20dpCard
import com.valvolin.common.base.adapter.binder.Blank20dpCardViewBinder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider10dpCard
import com.valvolin.common.base.adapter.binder.Divider10dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.MinePageFunctionItemInfo
import com.valvolin.common.model.MinePageUserVipFunctionModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview
import com.valvolin.common.view.recyclerview.smart.ISeekToScreenTopView
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import app.common.navigation.LoginManager
import app.common.navigation.LoopManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.openActionLinkWithValue
import app.common.navigation.openActionUrl
import app.common.navigation.startUdeskChat
import app.common.navigation.titledWebViewIntent
import app.pagecache.CacheCallback
import app.pagecache.MinePageCache
import com.valvolin.fq.environmentswitch.SwitchDialogFragment
import com.valvolin.common.utils.showError
import com.valvolin.fq.model.MinePageDataHolder
import com.valvolin.fq.model.MinePageVipHoriModel
import com.valvolin.fq.model.UserCourseInfo
import com.valvolin.fq.pageui.main.AbsMainActivity
import app.discovery.minetab.card.AudiobookCard
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineCourseCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineCourseEmptyCardViewBinder
import app.discovery.minetab.card.MineDoubleFunctionCard
import app.discovery.minetab.card.MineFunctionCard as MineFunctionCardPlaceholder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineHoriBarCardViewBinder
import app.discovery.minetab.card.MineImageScrollBinder
import app.discovery.minetab.card.MineImageScrollCard
import app.discovery.minetab.card.MineInsuranceCard
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineInsuranceFunctionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineAudiobookCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineLogoutCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineOperationCardViewBinder
import app.discovery.minetab.card.MinePageCacheConfig
import app.discovery.minetab.card.MinePageCardStub
import app.discovery.minetab.card.MinePageDividerCard
import app.discovery.minetab.card.MinePageGridCard
import app.discovery.minetab.card.MinePageGridCardBinder
import app.discovery.minetab.card.MinePageHeaderCard
import app.discovery.minetab.card.MinePageSpacerCard
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineTwoFunctionCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineUnLoginCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineUserInfoCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineVipCardViewBinder
import app.discovery.minetab.card.MyCourseExposureInfo
import app.discovery.minetab.card.MyCourseListExposureInfo
import app.minetab.callback.MinePageInfoCallback
import app.minepage.presenter.MinePagePresenter
import i.v.c.d.mine.divider.MineDividerCard
import i.v.c.d.mine.divider.MineDividerCardBinder
import com.valvolin.fq.statistic.exposure.ui.ExposureStatisticExtendFragment
import app.update.UpdateManager
import com.valvolin.fq.view.AvatarView
import com.youth.banner.WeakHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * 个人中心页 TAB页
 */
class MineTabFragment :
    ExposureStatisticExtendFragment<MinePageInfoCallback, MinePagePresenter>(),
    MinePageInfoCallback, ICardItemClickListener, ISeekToScreenTopView {

    private val TAG: String = MineTabFragment::class.java.simpleName


    /**
     * Sets the base-class log tag, page name and page-view switch at construction, so they hold
     * before any lifecycle callback.
     */
    init {
        BASE_LOG_TAG = TAG
        xbFragmentPageName = "我的"
        enableStatisticPageView = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_tab
    }

    override fun initParam() {
        super.initParam()
        // actionManager stays null until here, and function-link clicks reach it through ?., so a
        // click handled before initParam opens nothing.
        this.actionManager = ActionManager(requireContext())
        // Scroll distance in pixels over which the user-info bar reaches full opacity; on a screen
        // with density 3, 100dp becomes 300 px.
        this.topCardHeight = DisplayUtils.dipToPx(100f)
    }

    override fun initView(view: View) {
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<AppCompatTextView>(R.id.tv_user_name)?.setTextBold()

        // The service-agreement row is only ever made visible here; otherwise it keeps whatever
        // visibility the layout gives it.
        if (XbPartnerNo.isNeedShowServiceAgreementDialog()) {
            requireView().findViewById<LinearLayout>(R.id.layout_service)?.visibility =
                View.VISIBLE
        }

        this.linearLayoutManager = LinearLayoutManager(context)
        // The adapter is the field built over cardList, so later in-place edits to cardList appear
        // on screen once notifyDataSetChanged runs.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = multiTypeAdapter
        }
        // Binders must be registered before cardList holds any item of their class, because
        // MultiTypeAdapter picks the binder by item class.
        this.registerCardList()
    }

    override fun getPageTitleString(): String? {
        if (checkActivityValid()) {
            // The tab title is only read from resources while the activity is valid; otherwise the
            // base class supplies the title.
            return getString(R.string.bottom_tab_mine)
        }
        return super.getPageTitleString()
    }

    override fun initListener() {
        EventBus.getDefault().register(this)
        // Exposure statistics are bound to the same cardList instance the adapter uses, so both
        // see each rebuild from assembleCardList.
        bindExposureStatisticRecyclerView(
            requireView().findViewById<HoriEventCompatRecyclerview>(R.id.recycler_view),
            this.cardList
        )

        // 上划时的渐变动画
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstVisibleItemPosition =
                        linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    // Only while the first card is the first visible item does the alpha follow
                    // its offset. Example: paddingTop 0, card top -150, topCardHeight 300 gives
                    // alpha 0.5; at -450 the value 1.5 is capped to 1. Once the card has scrolled
                    // out, the bar is fully opaque.
                    if (firstVisibleItemPosition == 0 && multiTypeAdapter.itemCount > 0) {
                        val topView = recyclerView.getChildAt(firstVisibleItemPosition)
                        if (topView != null) {
                            var alphaValue = abs(recyclerView.paddingTop - topView.top) * 1f/ topCardHeight
                            if (alphaValue>1.0f){
                                alphaValue=1.0f
                            }
                            setTitleBarAlphaStatus(alphaValue)
                        } else {
                            // Position 0 can be reported before its child view is attached; the
                            // bar is then treated as fully transparent.
                            setTitleBarAlphaStatus(0f)
                        }
                    } else {
                        setTitleBarAlphaStatus(1f)
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.layout_user_info)?.click {
           // In the test environment a tap on the user-info bar opens the environment-switch
           // dialog instead of the profile. In other environments, taps while logged out do
           // nothing.
           if(SpUtil.isTestEnv){
               SwitchDialogFragment().display(childFragmentManager)
           }else{
               if (XbUserManager.isLogin()) {
                   this.onCardItemClick(this.userCardPosition, CardItemClickWhich.ACTION_MINE_USERINFO_CLICK)
               }
           }
        }
        //点击消息中心
        requireView().findViewById<AppCompatImageView>(R.id.iv_message)?.click {
            // Title-bar icons pass the header card's index as the position, but the branches they
            // reach in onCardItemClick dispatch only on the which code.
            this.onCardItemClick(this.userCardPosition, CardItemClickWhich.ACTION_MINE_TAB_MESSAGE_CLICK)
        }
        //客服
        requireView().findViewById<AppCompatImageView>(R.id.iv_customer_service)?.click {
            // 345 is the code matched by the customer-service branch of onCardItemClick, which
            // leads to mineServiceCallClick.
            this.onCardItemClick(this.userCardPosition, 345)
        }
        // 设置
        requireView().findViewById<AppCompatImageView>(R.id.iv_setting)?.click {
            this.onCardItemClick(this.userCardPosition, CardItemClickWhich.ACTION_MINE_TAB_SETTING_CLICK)
        }
        requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.click {
            wechatSubscribeClick()
        }
        //用户协议
        requireView().findViewById<AppCompatTextView>(R.id.tv_user_service)?.click {
            val serviceAgreementUrl = ServerSettingManager.instance.getAgreementUrl()
            // An empty agreement URL from the server settings means the tap opens nothing.
            if (serviceAgreementUrl.isNotEmpty()) {
                startActivityInKt(MineTabUserServiceIntent(this, serviceAgreementUrl))
            }
        }
        //隐私政策
        requireView().findViewById<AppCompatTextView>(R.id.tv_private_service)?.click {
            val privateServiceUrl = ServerSettingManager.instance.getPrivateServiceUrl()
            // The privacy link follows the same rule: it opens only when the configured URL is not
            // empty.
            if (privateServiceUrl.isNotEmpty()) {
                startActivityInKt(MinePrivateServiceIntent(this, privateServiceUrl))
            }
        }
    }

    /**
     * The one list shared by multiTypeAdapter and the exposure binding. Only assembleCardList
     * refills it, while holding a lock on the list, and onDestroy empties it.
     */
    private val cardList = mutableListOf<Any>()
    private val multiTypeAdapter = MultiTypeAdapter(cardList)
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Keeps the WeChat-subscribe animation to one play per fragment instance; showWechatAnim sets
     * it and nothing resets it.
     */
    private var isAlreadyShowWechat = false
    /**
     * Holds the latest page data, from either a successful request or the cache; it stays null
     * until one of them delivers, and the card list is then built with null sections.
     */
    private var minePageInfo: MinePageDataHolder? = null
    // 标题栏动画相关
    private var topCardHeight = 0
    private var isGuideShown: Boolean = false        // 引导页是否已显示
    /**
     * Time of the last user-info refresh started from onResume. Starting at 0 means the first
     * eligible resume always passes the 60-second check.
     */
    private var lastRefreshUserInfoTime = 0L
    /**
     * Minimum gap in milliseconds (60 s) between user-info refreshes started from onResume.
     */
    private val MIN_REFRESH_TIME = 60000L
    private var actionManager: ActionManager? = null
    /**
     * Index of the header card in cardList, set on each rebuild; the list is cleared first, so the
     * value is 0.
     */
    private var userCardPosition = 0


    /**
     * Maps each card model class to one binder. Binders that take this fragment report their
     * clicks back through onCardItemClick.
     */
    private fun registerCardList() {
        multiTypeAdapter.register(
            MinePageSpacerCard::class.java,
            MineUnLoginCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MinePageHeaderCard::class.java,
            MineUserInfoCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MinePageDividerCard::class.java,
            MineVipCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MinePageGridCard::class.java,
            MinePageGridCardBinder(this)
        )
        multiTypeAdapter.register(
            MineDoubleFunctionCard::class.java,
            MineTwoFunctionCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MyCourseListExposureInfo::class.java,
            MineCourseCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MyCourseExposureInfo::class.java,
            MineCourseEmptyCardViewBinder(this)
        )
        multiTypeAdapter.register(
            AudiobookCard::class.java,
            MineAudiobookCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MineInsuranceCard::class.java,
            MineInsuranceFunctionCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MineImageScrollCard::class.java,
            MineImageScrollBinder(this)
        )
        multiTypeAdapter.register(
            MineFunctionCardPlaceholder::class.java,
            MineOperationCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MinePageCacheConfig::class.java,
            MineHoriBarCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MinePageCardStub::class.java,
            MineLogoutCardViewBinder(this)
        )
        multiTypeAdapter.register(
            MineDividerCard::class.java,
            MineDividerCardBinder()
        )
        multiTypeAdapter.register(
            Blank20dpCard::class.java,
            Blank20dpCardViewBinder()
        )
        multiTypeAdapter.register(
            Blank12dpCard::class.java,
            Blank12dpCardViewBinder()
        )
        multiTypeAdapter.register(
            Divider10dpCard::class.java,
            Divider10dpCardViewBinder()
        )
    }

    override fun onViewCreatedComplete() {
    }

    /**
     * On success the data is kept and written to MinePageCache with a fresh timestamp. On failure
     * the error is shown, but the list is still rebuilt from the previous minePageInfo, so
     * login-dependent parts of the page stay current.
     */
    override fun onGetMinePageInfoResult(
        isSuccess: Boolean,
        minePageInfo: MinePageDataHolder?,
        statusError: StatusError?
    ) {
        XbLog.v(TAG,"onGetMinePageInfoResult")
        if (isSuccess) {
            this.minePageInfo = minePageInfo

            MinePageCache.saveTimeCache()
            MinePageCache.saveMinePageData(minePageInfo)

        } else {
            statusError.showError()
        }
        this.assembleCardList()
    }

    /**
     * Single entry point for card and title-bar clicks, dispatched on the which code. A return
     * inside a branch exits the whole method, so a missing argument or link ends the click without
     * further effect.
     */
    public override fun onCardItemClick(
        position: Int,
        which: Int,
        vararg arg: Any?
    ) {
        when (which) {
            CardItemClickWhich.ACTION_MINE_SWITCH_CLICK -> {
                SwitchDialogFragment().display(childFragmentManager)
            }

            /*用户主页*/
            CardItemClickWhich.ACTION_MINE_USERINFO_CLICK -> {
                StatisticManager.fqUserCenterFunctionButtonClick("我的主页")
                // 主页
                this.mineDynamicClick()
            }
            /*消息*/ 141 -> {
                this.mineMessageClick()
            }

            /*设置*/ 191 -> {
                this.mineSettingClick()
            }

            /*客服*/ 345 -> {
                this.mineServiceCallClick()
            }

            CardItemClickWhich.ACTION_MINE_AI_VIP_CARD_CLICK -> {
                xbAiVipCardClick()
            }

            /*登录*/ 109 -> {
                StatisticManager.fqUserCenterFunctionButtonClick("登录注册")
                if (!XbUserManager.isLogin()) {
                    this.startJumpLogin()
                }
            }

            /*登出*/ 111 -> {
                this.logoutClick()
            }

            /*跳转到关注列表*/ 158 -> {
                StatisticManager.fqUserCenterFunctionButtonClick("关注")
                // checkLogin opens the login screen when it fails, so a logged-out tap still leads
                // somewhere.
                if (this.checkLogin()) {
                    this.startActivityInKt(CardUserIntent)
                }
            }

            CardItemClickWhich.ACTION_MINE_POST_COUNT_CLICK -> {
                StatisticManager.fqUserCenterFunctionButtonClick("发布")
                if (checkLogin()) {
                    // The post-count tap goes to the same page as the user-info tap;
                    // mineDynamicClick runs its own login check again after this one.
                    mineDynamicClick()
                }
            }

            CardItemClickWhich.ACTION_MINE_FANS_CLICK -> {
                StatisticManager.fqUserCenterFunctionButtonClick("粉丝")
                if (this.checkLogin()) {
                    this.startActivityInKt(CardUserIntentWithType)
                }
            }

            CardItemClickWhich.ACTION_MINE_PRAISE_COUNT_CLICK -> {
                StatisticManager.fqUserCenterFunctionButtonClick("收藏")
                if (this.checkLogin()) {
                    this.startActivityInKt(CardCollectionIntent)
                }
            }

            CardItemClickWhich.ACTION_MINE_STUDY_CLICK -> {
                StatisticManager.fqUserCenterStudyClick()
                if (this.checkLogin()) {
                    this.startActivityInKt(CardDefaultIntent)
                }
            }

            CardItemClickWhich.ACTION_COURSE_MALL_CLICK -> {
                StatisticManager.fqUserCenterCourseClick(StringUtils.getString(R.string.mine_course_center))
                if (this.checkLogin()) {
                    this.startActivityInKt(CardCourseMallIntent)
                }
            }

            CardItemClickWhich.ACTION_MINE_COURSE_MORE_CLICK -> {
                StatisticManager.fqUserCenterCourseClick("我的课程")
                if (this.checkLogin()) {
                    this.startActivityInKt(CardPurchasedCourseIntent)
                }
            }
            CardItemClickWhich.ACTION_MINE_COURSE_CLICK -> {
                // Without a UserCourseInfo as the first argument, the branch returns before
                // recording any statistic.
                val data = arg.getOrNull(0) as? UserCourseInfo ?: return
                StatisticManager.fqUserCenterCourseClick("我的课程")
                if (this.checkLogin()) {
                    this.startActivityInKt(CardCourseChapterIntent(data))
                }
            }

            CardItemClickWhich.ACTION_MINE_LISTEN_BOOK_CLICK -> {
                // Listen-book taps need an ArticleInfo argument but, unlike course taps, no login.
                val data = arg.getOrNull(0) as? ArticleInfo ?: return
                StatisticManager.fqUserCenterCourseClick("听书")
                this.startActivityInKt(CardArticleDetailIntent(data))
            }

            CardItemClickWhich.ACTION_MINE_LISTEN_BOOK_MORE_CLICK -> {
                StatisticManager.fqUserCenterCourseClick("听书")
                this.startActivityInKt(CardAudiobookIntent)
            }

            // Opens the insurance home with no login check.
            CardItemClickWhich.ACTION_MINE_INSURANCE_MORE_CLICK -> {
                StatisticManager.fqUserCenterInsuranceAllClick()
                this.startActivityInKt(CardInsuranceHomeIntent)
            }

            CardItemClickWhich.ACTION_MINE_FUNCTION_CLICK -> {
                // The first argument is either a function-grid item or a VIP-card function model,
                // and the two are handled differently.
                val matchFunction = arg.getOrNull(0) as? MinePageFunctionItemInfo
                if (matchFunction != null) {
                    StatisticManager.fqUserCenterFunctionButtonClick(matchFunction.name)
                    // Items flagged for sign-in redirect to login when logged out. The bind-phone
                    // check below runs only after that, so a logged-out user sees login first,
                    // never phone binding.
                    if (matchFunction.isRedirectSignIn == true
                        && !XbUserManager.isLogin()
                    ) {
                        startJumpLogin()
                        return
                    }
                    if (matchFunction.isRedirectBindPhone == true
                        && !XbUserManager.isBoundMobile()
                    ) {
                        startActivityInKt(CardBindPhoneLoginIntent)
                        return
                    }
                    // A null link makes the elvis return exit onCardItemClick after the statistic
                    // has already been recorded.
                    actionManager?.processActionLinkOrSchemeUrl(
                        matchFunction.link ?: return
                    )
                } else {
                    // VIP-card functions always require login through checkLogin, whatever flags
                    // they carry.
                    val vipCardFunctionCardFunction = arg.getOrNull(0) as? MinePageUserVipFunctionModel
                        ?: return
                    StatisticManager.fqUserCenterFunctionButtonClick(vipCardFunctionCardFunction.title)
                    if (!checkLogin()) {
                        return
                    }
                    actionManager?.processActionLinkOrSchemeUrl(
                        vipCardFunctionCardFunction.link ?: return
                    )
                }
            }

            CardItemClickWhich.ACTION_MINE_DECORATION_CLICK -> {
                val url = ServerSettingManager.instance.getDecorationH5Url()
                // The statistic and the navigation both depend on the decoration URL being
                // non-blank.
                if (url.isNotBlank()) {
                    StatisticManager.fqUserCenterFunctionButtonClick("勋章")
                    checkActivityValid(MineDecorationAction(url))
                }
            }
            CardItemClickWhich.ACTION_MINE_VIP_HORI_COURSE_CLICK -> {
                // The whole vararg array is handed to the action unchanged, so the action reads
                // its own arguments.
                this.checkActivityValid(CourseCardLinkAction(arg))
            }
            CardItemClickWhich.ACTION_MINE_VIP_CARD_CLICK -> {
                this.checkActivityValid(MineVipGoodsAction(arg))
            }
        }
    }

    /**
     * Builds the list first from whatever is already held (cached data or nothing), so the page
     * fills in at once, then asks the presenter for fresh data.
     */
    override fun onLazyLoadData() {
        super.onLazyLoadData()
        XbLog.v(TAG, "onLazyLoadData startAssembleDataAndView")
        this.assembleCardList()
        this.startRequestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the cache read right after the view exists; assembleCardList needs that view for
        // the title bar.
        loadCacheData()
    }

    override fun onVisible() {
        super.onVisible()
        XbLog.v(TAG, "onVisible")
        this.showWechatAnim()
        // The first time the tab becomes visible it relies on onLazyLoadData for loading. Later
        // visits reload only when the fragment is prepared and lazy loading has already happened,
        // and they always refresh the unread count.
        if (!isFirstOnVisible()) {

            if (this.isPrepared && this.isLazyLoaded) {
                XbLog.v(TAG, "onVisible isPrepared isLazyLoaded")
                this.startRequestData()
            }
            LoopManager.requestUnreadCount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the EventBus registration made in initListener and drops pending handler work
        // before the list is emptied.
        EventBus.getDefault().unregister(this)
        weakHandler.removeCallbacksAndMessages(null)
        cardList.clear()
    }

    /**
     * Sticky, so an EventUserUpdate posted before initListener registers the fragment is delivered
     * right at registration and causes a reload.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.v(TAG, "onEventUserDataUpdate startAssembleDataAndView")
        LoopManager.requestUnreadCount()
        startRequestData()
    }

    /**
     * A null result, a result of the wrong type, or any exception thrown while rebuilding leaves
     * the page as it was; exceptions are only logged.
     */
    private fun loadCacheData() {
        XbLog.v(TAG,"loadCacheData")
        val start = System.currentTimeMillis()
        MinePageCache.fetchMinePageData(object : CacheCallback {
            override fun onResult(result: Any?) {
                try {
                    result ?: return
                    val end = System.currentTimeMillis()
                    XbLog.v(TAG, "loadData cost time is : ==== ${end - start}ms")
                    // The cached object replaces minePageInfo, and a presenter result that arrives
                    // later overwrites it.
                    minePageInfo = (result as? MinePageDataHolder) ?: return
                    assembleCardList()
                } catch (e: Exception) {
                    XbLog.v(TAG, e.toString())
                }
            }

        })
    }


    private var weakHandler: WeakHandler = WeakHandler()

    private fun mineDynamicClick() {
        if (checkLogin()) {
            startActivityInKt(MineDynamicIntent)
        }
    }

    private fun mineMessageClick() {
        StatisticManager.fqUserCenterMsgButtonClick()
        if (checkLogin()) {
            startActivityInKt(MineMessageIntent)
        }
    }

    /**
     * The loading view shown before the chat opens is dismissed in onPause, once the chat screen
     * covers this fragment.
     */
    private fun mineServiceCallClick() {
        XbLog.v(TAG, "mineServiceCallClick")
        StatisticManager.fqUserCenterFunctionButtonClick("联系客服")
        if (this.checkLogin()) {
            checkActivityValid {
                showLoadingView()
                startUdeskChat(it)
            }
        }
    }

    private fun mineValvolinAboutClick() {
        XbLog.v(TAG, "mineValvolinAboutClick")
        val aboutH5Url = ServerSettingManager.instance.getAboutXbPageH5Url()
        if (aboutH5Url.isNotBlank()) {
            StatisticManager.fqUserCenterFunctionButtonClick("关于示例")
            return startActivityInKt { activity ->
                val title = getString(R.string.mine_valvolin_about)
                titledWebViewIntent(activity, title, aboutH5Url)
            }
        }
    }

    private fun mineSettingClick() {
        StatisticManager.fqUserCenterFunctionButtonClick("设置")
        if (this.checkLogin()) {
            startActivityInKt(MineSettingIntent)
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or by back. The positive action signs out
     * first and only then posts MineLogoutEventAction.
     */
    private fun logoutClick() {
        checkActivityValid {
            StatisticManager.fqUserCenterFunctionButtonClick("退出登录")
            val builder = XbCustomAlertDialog.Builder(it)
                .setCancelable(false)
                .setCancelOutside(false)
            builder.setDialogContent(R.string.mine_logout_content)
                .setPositiveButton { _, _ ->
                    LoginManager.instance.signOut()
                    checkActivityValid(MineLogoutEventAction)
                }.create()

        }
    }

    private fun startJumpLogin() {
        XbLog.v(TAG, "startJumpLogin")
        startActivityInKt(JumpLoginIntentFactory)
    }

    private fun mineFeedBackClick() {
        XbLog.v(TAG, "mineFeedBacClick")
        StatisticManager.problemFeedbackClick()
        this.startActivityInKt(MineFeedBackIntent)
    }

    private fun mineCheckVersionClick() {
        XbLog.v(TAG, "mineCheckVersionClick")
        StatisticManager.fqUserCenterFunctionButtonClick("检查更新")
        activity?.let { if (!it.isFinishing) UpdateManager.checkUpdateSilently(it) }
    }

    private fun mineMobileClick() {
        StatisticManager.fqUserCenterFunctionButtonClick("手机号")
        if (!XbUserManager.isBoundMobile()) {
            startActivityInKt(MineMobileIntent)
        }
    }

    private fun callPhoneAlert() {
        context?.let { context ->
            val serviceCallNo = getString(R.string.valvolin_service_cell_no)
            val builder = XbCustomAlertDialog.Builder(context)
                .setCancelable(false)
                .setCancelOutside(false)
            builder.setDialogContent(getString(cn.udesk.R.string.call_phone_alert, serviceCallNo))
                .setPositiveButton { _, _ ->
                    val intent = Intent()
                    intent.action = Intent.ACTION_CALL
                    intent.data = Uri.parse("tel:$serviceCallNo")
                    startActivity(intent)
                }.create()
        }
    }

    /**
     * Returns false and opens the login screen as a side effect, so a caller only needs to stop
     * when it gets false.
     */
    private fun checkLogin() = if (XbUserManager.isLogin()) {
        true
    } else {
        startJumpLogin()
        false
    }


    /**
     * Must run with the view present, because updateTitleBar calls requireView. The list is
     * cleared and refilled while holding its own lock, then the adapter is fully refreshed.
     */
    private fun assembleCardList() {
        XbLog.v(TAG, "startAssembleDataAndView")
        synchronized(cardList) {
            updateTitleBar()
            cardList.clear()

            val vipHoriInfos: MutableList<MinePageVipHoriModel> = arrayListOf()

            ////vip
            if (minePageInfo?.aiVipInfo != null && minePageInfo?.aiVipInfo?.enable == true) {
                vipHoriInfos.add(MinePageVipHoriModel(minePageInfo?.aiVipInfo, type = 1))
            }
            vipHoriInfos.add(MinePageVipHoriModel(userVipInfo = minePageInfo?.userVipInfo, type = 2))
            ////课程
            if (minePageInfo?.purchasedCourseModel?.items?.isNotEmpty() == true) {
                minePageInfo?.purchasedCourseModel?.items?.forEach {
                    vipHoriInfos.add(MinePageVipHoriModel(course = it, type = 3))
                }
            }


            // The header card also carries the current unread text, so the badge kept by
            // updateMainTabMessageRedPoint is part of each rebuild.
            cardList.add(
                MinePageHeaderCard(
                    minePageInfo?.userVipInfo,
                    minePageInfo?.aiVipInfo,
                    minePageInfo?.personalDataCountModel,
                    vipHoriInfos, unreadMessageText
                )
            )
            userCardPosition = cardList.size - 1
            this.assembleCommonFunction()
            // A 12dp blank card always ends the list, after every function and course card.
            cardList.add(Blank12dpCard())
            multiTypeAdapter.notifyDataSetChanged()
            XbLog.d("MFFL", "notifyDataSetChanged")
            this.afterAssembleCardListNotify()
        }
    }

    /**
     * Functions are walked twice so that container types 1 and 2 come before the course card and
     * types 3 and 4 after it, whatever order the server sends. Any other container type adds no
     * card.
     */
    private fun assembleCommonFunction() {
        // 如果是需要隐藏资管的
        val hideFundBanner = ServerSettingManager.instance.isFundBannerHidden()
        minePageInfo?.minePageFunction?.forEach {
            when (it.containerType) {
                // The double card takes the first two filtered sub-items; with fewer than two,
                // getOrNull passes null for the missing ones.
                1 -> cardList.add(
                    MineDoubleFunctionCard(
                        it.getSubItemsUnNeedApprovalFilter()?.getOrNull(
                            0
                        ), it.getSubItemsUnNeedApprovalFilter()?.getOrNull(1)
                    )
                )
                2 -> {
                    // 如果隐藏了资管然后这个卡片有是全部审核的子项，就不用展示了
                    // 否则就展示
                    if (!hideFundBanner || !it.isSubItemsAllNeedApprovalFilter()) {
                        cardList.add(
                            MinePageGridCard(it, hideFundBanner)
                        )
                    }
                }
            }
        }

        // 展示课程
        if (XbUserManager.isLogin()) {
            if (minePageInfo?.userCourseList == null || minePageInfo?.userCourseList?.isEmpty() == true) {
                MyCourseExposureInfo().apply {
                    // itemIndex and cardPosition are read before the add, so both equal the card's
                    // own index in cardList.
                    itemIndex = cardList.size
                    cardPosition = cardList.size
                    cardList.add(this)
                }
            } else {
                MyCourseListExposureInfo(minePageInfo?.userCourseList).apply {
                    itemIndex = cardList.size
                    cardPosition = cardList.size
                    cardList.add(this)
                }
            }
        }

        minePageInfo?.minePageFunction?.forEach {
            when (it.containerType) {
                3 -> {
                    // 如果隐藏了资管然后这个卡片有是全部审核的子项，就不用展示了
                    // 否则就展示
                    if (!hideFundBanner || !it.isSubItemsAllNeedApprovalFilter()) {
                        cardList.add(
                            MineImageScrollCard(it)
                        )
                    }
                }
                // Type 4 reuses the grid card with an extra 4 passed to its constructor; the same
                // fund-banner rule as types 2 and 3 decides whether it appears.
                4 -> {
                    // 如果隐藏了资管然后这个卡片有是全部审核的子项，就不用展示了
                    // 否则就展示
                    if (!hideFundBanner || !it.isSubItemsAllNeedApprovalFilter()) {
                        cardList.add(
                            MinePageGridCard(it, hideFundBanner, 4)
                        )
                    }
                }
            }
        }
    }

    /**
     * @pre_requirest cardlist数据装配完成
     */
    private fun afterAssembleCardListNotify() {
        XbLog.v(TAG, "afterAssembleCardListNotify")
        // Passes false to the base implementation once the list is filled and the adapter
        // notified.
        super.afterAssembleCardListNotify(false)
    }

    private fun updateTitleBar() {
        //初始化TitleBar

        requireView().findViewById<AppCompatImageView>(R.id.iv_message)?.apply {
            // The message icon is shown only to logged-in users.
            setVisible(XbUserManager.isLogin())
        }
        //用户是否登录了
        val user = XbUserManager
        if (user.isLogin()) {
            requireView().findViewById<AvatarView>(R.id.avatar)
                ?.loadAvatar(user.getUser())
            requireView().findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                user.getNickName()
            // Logged in, the stored unread text is applied again; logged out, the call with no
            // argument sets it to null, which hides the badge.
            updateMainTabMessageRedPoint(this.unreadMessageText)
        }else{
            updateMainTabMessageRedPoint()
            requireView().findViewById<AvatarView>(R.id.avatar)?.setUnLogin()
            requireView().findViewById<AppCompatTextView>(R.id.tv_user_name)?.text =
                StringUtils.getString(R.string.mine_user_un_login)
        }
        //是否显示公众号引导
        if(user.isLogin() && minePageInfo?.wechatSubscribeModel != null && minePageInfo?.wechatSubscribeModel?.isSubscribeBool != true){
            requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.setVisible()
            this.showWechatAnim()
        }else{
            requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.setGone()
        }
    }

    override fun statisticPageView() {
        // Page views are reported only while the host activity reports pager index 3 as current.
        if (this.isViewPageCurrent()) {
            super.statisticPageView()
        }
    }

    private fun isViewPageCurrent(): Boolean {
        // Returns false when the host is not an AbsMainActivity.
        return (activity as? AbsMainActivity)?.isViewPagerCurrent(3) == true
    }

    private fun setTitleBarAlphaStatus(alphaValue: Float) {
        requireView().findViewById<LinearLayout>(R.id.layout_user_info)?.alpha =
            alphaValue
    }


    override fun onPause() {
        super.onPause()
        dismissLoadingView()
    }

    override fun onResume() {
        super.onResume()
        XbLog.v(TAG, "onResume")
        // Applies only when resuming from a pause while visible in the pager and already lazily
        // loaded. Within 60 s of the last user-info refresh it just reloads the page; after that
        // it refreshes user info instead. Example: resumes at 70 s and 100 s after a refresh at 0
        // give a refresh, then a reload.
        if (isFragmentPausedResume && this.isVisibleInPager == true && this.isLazyLoaded) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - this.lastRefreshUserInfoTime > MIN_REFRESH_TIME) {
                this.lastRefreshUserInfoTime = currentTime
                XbLog.v(TAG, "onResume XbLoginManager.updateUserInfo")
                LoginManager.instance.updateUserInfo()
            } else {
                this.startRequestData()
            }
        }
    }

    private var unreadMessageText: String? = null

    override fun seekToScreenTop() {
        // Guards requireView, which throws when the fragment is not attached.
        if (!isAdded) {
            return
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
    }

    private fun showWechatAnim() {
        val visibility = requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.visibility
        // Plays only when the entry is visible, this tab is current, nothing is already playing
        // and it has not yet played. The flag is set before playAnimation, so a second call
        // returns early.
        if(visibility == View.VISIBLE && isViewPageCurrent()
            && requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.isAnimating==false
            && !this.isAlreadyShowWechat
            ){
            requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.setAnimation("anim_wechat.json")
            this.isAlreadyShowWechat=true
            requireView().findViewById<LottieAnimationView>(R.id.iv_wechat_subscribe)?.playAnimation()
        }
    }

    /**
     * 更新消息红点
     */
    fun updateMainTabMessageRedPoint(unreadPointNumText: String? = null) {
        XbLog.v("updateMainTabMessageRedPoint unreadPointNumText=$unreadPointNumText")
        if (checkActivityValid()) {
            this.unreadMessageText = unreadPointNumText
            val shouldHidden =
                !XbUserManager.isLogin() || unreadMessageText.isNullOrBlank()
            if (shouldHidden) {
                requireView().findViewById<TextView>(R.id.tv_message_count)
                    ?.setGone()
            } else {
                requireView().findViewById<TextView>(R.id.tv_message_count)
                    ?.apply {
                        setVisible()
                        text = unreadMessageText
                    }
            }
        }
    }

    override fun initPresenter(): MinePagePresenter? {
        return MinePagePresenter(this)
    }

    private fun startRequestData() {
        // Does nothing while the presenter is null; the result arrives through
        // onGetMinePageInfoResult.
        presenter?.loadMinePage()
    }

    private fun wechatSubscribeClick() {
        StatisticManager.fqUserCenterFunctionButtonClick("关注公众号")
        if (this.checkLogin()) {
            // After the login check it opens the middle-page URL from the last subscribe model,
            // which may be null.
            checkActivityValid {
                openActionUrl(it, minePageInfo?.wechatSubscribeModel?.middlePageUrl)
            }
        }
    }

    private fun xbVipCardClick() {
        StatisticManager.fqUserCenterFunctionButtonClick("会员")
        if (this.checkLogin()) {
            val url = ServerSettingManager.instance.getVipCenterH5Url()
            XbLog.v(TAG, "xbVipCardClick vipCenterH5Url=$url")
            this.checkActivityValid(VipCenterClickAction(url))
        }
    }

    private fun xbAiVipCardClick() {
        StatisticManager.fqUserCenterFunctionButtonClick("ai会员")
        if (this.checkLogin()) {
            // The AI VIP buy link is read from minePageInfo at click time, after the login check
            // passes.
            this.checkActivityValid {
                val url = minePageInfo?.aiVipInfo?.vipCard?.buyUrl ?: ""
                openActionLinkWithValue(it, url, 207)
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): MineTabFragment {
            val fragment = MineTabFragment()
            // A null bundle leaves the fragment's arguments unset rather than assigning an empty
            // bundle.
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

}
