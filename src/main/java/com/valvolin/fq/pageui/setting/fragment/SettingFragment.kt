/*
 * Builds the settings screen as a fixed list of cards and sends each tap to the matching action.
 * The card list is set up in assembleCardListWithData, and registMultiType maps each card class to
 * a view binder. The row and logout binders get this fragment as their listener, which routes taps
 * into onCardItemClick. That method dispatches on the row's itemLimit to the private click
 * handlers, which open screens, show dialogs or clear caches. Shared state is limited to the
 * title-bar tap counters and the loading view. The loading view is shown by the cache and chat
 * actions and hidden on completion or in onPause.
 */
package com.valvolin.fq.pageui.setting.fragment

import android.content.DialogInterface
import android.view.View
import app.discovery.minetab.card.MinePageCacheConfig
import app.discovery.minetab.card.MinePageCardStub
import app.user.empty.UserInfoPlaceholder
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.accountBindingIntent
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.fontSizeSettingIntent
import app.common.navigation.messageSettingIntent
import app.common.navigation.openActionUrl
import app.common.navigation.startUdeskChat
import app.common.navigation.personageDataIntent
import app.update.UpdateManager
import com.bumptech.glide.Glide
import com.valvolin.common.base.BaseSmartListFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.Divider8dpCard
import com.valvolin.common.base.adapter.binder.Divider8dpCardViewBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.utils.MainSDK
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.ClipBoardUtil
import com.valvolin.common.utils.RxBlockUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.minetab.card.MineLogoutCardViewBinder
import com.valvolin.fq.pageui.main.subtab.minetab.card.SettingHoriBarCardViewBinder
import com.valvolin.fq.pageui.setting.card.RecommendSwitchCardViewBinder
import com.blankj.utilcode.util.FileUtils
import org.greenrobot.eventbus.EventBus

/**
 * Has no presenter of its own (initPresenter returns null). Data loading is handled in
 * fetchDataWithCusPresenter.
 */
class SettingFragment : BaseSmartListFragment<Any, Any, BasePresenter<Any>>(),
    ICardItemClickListener {

    private val TAG: String = "SettingFragment"

    /**
     * Three taps on the title, each within 500 ms of the previous one, upload the log file.
     */
    private val titleBarClickCount = 3
    private val titleBarClickInterval = 500L
    /**
     * Time of the previous counted title tap. Zero means no tap sequence is in progress.
     */
    private var titleBarClickLastMills = 0L
    private var titleBarClickTimes = 0
    /**
     * Builds the same card order on every load and ignores sourceData and isLoadMore. Each
     * MinePageCacheConfig row is identified by its itemLimit number, which onCardItemClick uses to
     * choose the action.
     */
    override fun assembleCardListWithData(sourceData: List<Any>, isLoadMore: Boolean) {
        cardList.add(Divider8dpCard())
        cardList.add(MinePageCacheConfig(5))
        cardList.add(MinePageCacheConfig(7))
        cardList.add(MinePageCacheConfig(6))
        cardList.add(MinePageCacheConfig(9))
        cardList.add(MinePageCacheConfig(10))
        cardList.add(
            MinePageCacheConfig(
                2,
                hidden = true
            )
        )
        cardList.add(UserInfoPlaceholder())
        cardList.add(MinePageCacheConfig(11))
        cardList.add(MinePageCacheConfig(3))
        cardList.add(MinePageCacheConfig(4))
        cardList.add(MinePageCardStub())
    }

    override fun fetchDataWithCusPresenter(requestType: HttpRequestType?) {
        // Passes a one-element list so the load goes through processDataList. The element's value
        // is not read by assembleCardListWithData here.
        processDataList(requestType, true, listOf(1))
    }

    override fun initListener() {
        super.initListener()

        mTitleBar?.title?.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The gap is measured from the last counted tap, not the first. Taps at t, t+200 and
            // t+400 reach a count of 3 and upload the log. Taps at t and then t+600 hit this
            // branch instead, which clears both counters, so the t+600 tap itself is not counted
            // and the next tap starts a new sequence.
            if (titleBarClickLastMills != 0L && currentTimeMillis - titleBarClickLastMills >= titleBarClickInterval) {
                titleBarClickLastMills = 0L
                titleBarClickTimes = 0
            } else {
                titleBarClickLastMills = currentTimeMillis
                titleBarClickTimes++
                if (titleBarClickTimes == titleBarClickCount) {
                    XbLog.uploadLogFile()
                    // Only the counter is reset here, not titleBarClickLastMills. A fourth tap
                    // within 500 ms therefore starts a new count at 1.
                    titleBarClickTimes = 0
                }
            }
        }

    }

    override fun initPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initView(fragmentRootView: View) {
        super.initView(fragmentRootView)

        // Pull-to-refresh and load-more are both off because the list is fixed. It is rebuilt by
        // the automatic refresh on resume set just below.
        enablePullRefreshAndLoadMore(
            enablePullRefresh = false,
            enableLoadMore = false
        )

        setAutoRefreshOnResume(true)

        setViewCreatedDataLoading(true)

        mTitleBar?.apply {
            setVisibility(View.VISIBLE)
            setMiddleText(R.string.setting_label)
            setHasDivider(false)
        }
    }

    override fun onCardItemClick(position: Int, whickFun: Int, vararg objs: Any?) {
        // Only the logout card and item clicks are handled. Any other action code is ignored.
        when (whickFun) {
            CardItemClickWhich.ACTION_MINE_LOGOUT_CLICK -> { //退出登录
                logoutClick()
            }
            CardItemClickWhich.ACTION_ITEM_CLICK -> { //设置条目点击
                // The clicked row is expected as the first extra argument. If it is missing or is
                // not a MinePageCacheConfig, the click is dropped.
                val mallCacheConfig = objs.getOrNull(0) as? MinePageCacheConfig ?: return
                // Values with no branch, such as the hidden row's 2 being reachable only if it is
                // clicked, fall through with no effect.
                when (mallCacheConfig.itemLimit) {
                    4 -> {  //检查版本
                        mineCheckVersionClick()
                    }
                    1 -> { //手机号
                        mineMobileClick()
                    }
                    11 -> { //清除缓存
                        mineClearCacheClick()
                    }
                    2 -> {  //联系客服
                        mineServiceCallClick()
                    }
                    3 -> {  //关于
                        mineValvolinAboutClick()
                    }
                    8 -> {  //地址管理
                        addressManagerClick()
                    }
                    5 -> {  //复制用户ID
                        // Copies the current user id string to the clipboard without any
                        // confirmation or toast.
                        ClipBoardUtil.clipContent(requireContext(), XbUserManager.getUserIdString())
                    }
                    6 -> { //个人资料
                        userInfoClick()
                    }
                    7 -> { //账号和绑定
                        accountAndBindClick()
                    }
                    10 -> { //消息设置
                        messageSettingClick()
                    }
                    9 -> { //字体大小
                        fontSizeSettingClick()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The loading view shown by mineServiceCallClick is never dismissed in that method. Hiding
        // it here clears it once the chat screen takes the foreground.
        dismissLoadingView()
    }

    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        StatisticManager.settingPageView()
    }

    override fun registMultiType() {
        super.registMultiType()
        // All settings rows share one binder, and the logout card gets its own. Both receive this
        // fragment as the click listener.
        multiTypeAdapter.register(
            MinePageCacheConfig::class.java,
            SettingHoriBarCardViewBinder(this)
        )
        multiTypeAdapter.register(
            UserInfoPlaceholder::class.java,
            RecommendSwitchCardViewBinder()
        )
        multiTypeAdapter.register(
            MinePageCardStub::class.java,
            MineLogoutCardViewBinder(this)
        )
        multiTypeAdapter.register(
            Divider8dpCard::class.java,
            Divider8dpCardViewBinder()
        )
    }

    /**
     * 账号与绑定
     */
    private fun accountAndBindClick() {
        startActivityInKt {
            accountBindingIntent(requireContext())
        }
    }

    private fun addressManagerClick() {
        XbLog.d(TAG, "addressManagerClick")
        checkActivityValid {
            openActionUrl(requireContext(), ServerSettingManager.getAddressManagerH5Url())
        }
    }

    /**
     * 字体大小设置
     **/
    private fun fontSizeSettingClick() {
        XbLog.d(TAG, "fontSizeSettingClick")
        startActivityInKt {
            fontSizeSettingIntent(requireContext())
        }
    }

    /*** 退出登陆 */
    private fun logoutClick() {
        checkActivityValid {
            XbCustomAlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setCancelOutside(false)
                .setDialogContent(R.string.logout_label)
                .setPositiveButton { dialog: DialogInterface?, which: Int ->
                    LoginManager.signOut()
                    // The activity is checked again because the dialog callback can run after the
                    // host has changed state.
                    checkActivityValid {
                        EventBus.getDefault().post(EventUpdateAllUnreadMsgCount(0))
                    }
                    finishActivity()
                }
                .create()
        }
    }

    /**
     * 消息设置
     **/
    private fun messageSettingClick() {
        startActivityInKt {
            messageSettingIntent(requireContext())
        }
    }

    /*** 检查更新  */
    private fun mineCheckVersionClick() {
        XbLog.d(TAG, "mineCheckVersionClick")
        checkActivityValid {
            UpdateManager.checkUpdateSilently(requireActivity())
        }
    }

    /*** 清除缓存  */
    private fun mineClearCacheClick() {
        XbLog.d(TAG, "mineClearCacheClick")
        checkActivityValid {
            XbCustomAlertDialog.Builder(requireContext())
                .setDialogContent(R.string.clear_cache_intro)
                .setPositiveButton { dialog: DialogInterface?, which: Int ->
                    showLoadingView()
                    // The first lambda deletes Glide's disk cache and the contents of four cache
                    // directories. The second lambda is the completion callback.
                    // FileUtils.deleteAllInDir empties each directory but keeps the directory
                    // itself.
                    RxBlockUtil.executeBlockProcess({
                        Glide.get(XbBaseApplication.INSTANCE).clearDiskCache()
                        FileUtils.deleteAllInDir("${MainSDK.getApplication()?.filesDir}/appcache")
                        FileUtils.deleteAllInDir(XbGlobalConstants.getDownCacheDir())
                        FileUtils.deleteAllInDir(XbGlobalConstants.getImageCache())
                        FileUtils.deleteAllInDir(XbGlobalConstants.getSmallImageCache())
                    }, {
                        onClearCacheComplete()
                    })
                }
                .create()
        }
    }

    /*** 绑定手机号  */
    private fun mineMobileClick() {
        // Does nothing when a phone number is already bound, so the row acts only as a prompt to
        // bind one.
        if (!XbUserManager.isBoundMobile()) {
            startActivityInKt {
                bindPhoneLoginDialogIntent(requireContext())
            }
        }
    }

    /*** 联系客服  */
    private fun mineServiceCallClick() {
        XbLog.d(TAG, "mineServiceCallClick")
        checkActivityValid {
            showLoadingView()
            // Passes the activity supplied by checkActivityValid as it. The loading view remains
            // until onPause.
            startUdeskChat(it)
        }
    }

    /*** 关于  */
    private fun mineValvolinAboutClick() {
        XbLog.d(TAG, "mineValvolinAboutClick")
        checkActivityValid {
            openActionUrl(requireContext(), ServerSettingManager.getAboutXbPageH5Url())
        }
    }

    /**
     * Hides the loading view, shows a toast, and reports the old cache sizes, which are read from
     * the row before its display is refreshed.
     */
    internal fun onClearCacheComplete() {
        dismissLoadingView()
        XbToast.normal(R.string.clear_cache_complete_intro)
        val index =
            cardList.indexOfFirst { it is MinePageCacheConfig && it.itemLimit == 11 }
        if (index >= 0) {
            (cardList.getOrNull(index) as? MinePageCacheConfig)?.let {
                //上报清除缓存
                StatisticManager.appClearCache(it.cacheSize?.videoCacheSizeText,it.cacheSize?.totalSizeText)
                // Only a view holder currently bound on screen is found. If the row has been
                // scrolled away, this is null and its size text is not refreshed until the next
                // rebind.
                val viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(index) as? SettingHoriBarCardViewBinder.ViewHolder
                viewHolder?.updateCacheSize(it)
            }
        }
    }

    /*** 个人资料  */
    private fun userInfoClick() {
        startActivityInKt {
            personageDataIntent(requireContext())
        }
    }
}
