/*
 * Hosts the live-push screen as a root fragment that attaches four child fragments (media,
 * controller, prepare and resume/stop) in one transaction and then switches which of them are
 * visible. When the view is ready it asks the presenter for page data. A successful result decides
 * between the resume/stop panel, used when a live is still running, and a refresh of the prepare
 * panel. The same fragment registers itself for live callbacks and a local network-state receiver
 * in initListener, and removes both in onDestroy before quitting the live room. Every show/hide
 * method acts only on children that are already added.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.share.ShareHelper
import app.floatvideo.LiveFloatManager
import app.floatvideo.FloatVideoManager
import app.live.presenter2.LivePusherPagePresenter
import app.live.presenter2.LivePusherPagePresenter.LivePusherPageView
import app.util.BusinessUtils
import com.valvolin.common.utils.WeakHandler2
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.valvolin.common.base.BaseFragment
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.LivePusherDetailInfo
import com.valvolin.common.model.LivePusherLiveItemInfo
import com.valvolin.common.model.LivePusherModel
import com.valvolin.common.model.ShareLivePosterModel
import com.valvolin.common.model.SharePosterInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.receiver.NetStateChangeReceiver
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.share.ShareBottomSheet
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import java.lang.ref.WeakReference

/**
 * Serves as the page view for LivePusherPagePresenter and as the enter-room and IM-login listener
 * given to XbLiveManager.addXbLiveCallback.
 */
abstract class AbsLivePusherRootFragment : BaseFragment<LivePusherPageView, LivePusherPagePresenter>(),
    LivePusherPageView, XbLiveEnterRoomListener, XbLiveImLoginListener {
    val TAG: String = "LivePusherRootFragment"

    var isLivePrepared: Boolean = false

    /**
     * Reset to false in onDestroy; while true, onBackPress returns true without looking at the
     * living list.
     */
    var isEnterRoom: Boolean = false

    /**
     * Replaced only by a successful page result; it supplies the selected detail info for sharing
     * and room exit, and the living list for back handling.
     */
    var livePusherPageModel: LivePusherModel? = null

    /**
     * Also acts as the "already loaded" marker: loadFragment builds children only while this is
     * null.
     */
    var livePusherMediaFragment: LivePusherMediaFragment? = null

    var livePusherControllerFragment: LivePusherControllerFragment? = null

    var livePusherPrepareFragment: LivePusherPrepareFragment? = null

    /**
     * Holds the first entry of the last living list, or null when that list was null or empty;
     * overwritten on every successful load.
     */
    var resumeLivingData: LivePusherLiveItemInfo? = null

    var livePusherResumeStopFragment: LivePusherResumeStopFragment? = null

    /**
     * The receiver and the manager are kept so unregisterNetChangeListener can remove exactly the
     * instance that was registered; both are null before registering and after unregistering.
     */
    private var networkReceiver: NetworkReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    var layoutTips: View? = null
    var tvTips: TextView? = null
    /**
     * Its callback is cleared in onDestroy so nothing queued on it reaches this fragment
     * afterwards.
     */
    val tipsWeakHandler = WeakHandler2()

    override fun getLayoutId(): Int {
        return R.layout.pusher_fragment_root_layout
    }

    override fun initParam() {
        super.initParam()
    }

    override fun initPresenter(): LivePusherPagePresenter? {
        return LivePusherPagePresenter(this)
    }

    /**
     * Binds the tips views, sizes the status-bar spacer, closes any floating live or video window
     * and then attaches the child fragments.
     */
    override fun initView(view: View) {
        layoutTips = view.findViewById(R.id.layout_tips)
        tvTips = view.findViewById(R.id.tv_tips)
        // status bar
        (requireView().findViewById(R.id.view_status_bar) as View).let {
            resizeStatusViewHeight(it)
        }
        //release float manager
        LiveFloatManager.dismissFloat()
        FloatVideoManager.releaseAndCloseFloat()
        // attach the child fragments
        loadFragment()
    }

    /**
     * Hides only the resume/stop panel and shows nothing in its place; it does nothing when that
     * panel is null or not added.
     */
    fun hideLiveStopConfirmFragment() {
        livePusherResumeStopFragment?.let {
            if (it.isAdded()) {
                val fragmentManager: FragmentManager = getChildFragmentManager()
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                livePusherResumeStopFragment?.let { fragmentTransaction.hide(it) }

                // commit() throws when the host's state is already saved; the exception is only
                // logged, so the panels keep their current visibility.
                try {
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    XbLog.d("[LivePusher]", e.toString())
                }
            }
        }
    }

    /**
     * Creates all four children from the same arguments and adds them in a single transaction. The
     * prepare and resume/stop panels share the status container, so show/hide alone decides which
     * one appears. The initial state is media and prepare shown, controller and resume/stop
     * hidden.
     */
    private fun loadFragment() {
        // The elvis operator runs the block only when no media fragment exists yet, so a repeated
        // call does not add a second set of children.
        livePusherMediaFragment ?: apply {
            if (checkActivityValid()) {
                try {
                    livePusherMediaFragment = LivePusherMediaFragment.create(arguments)
                    livePusherControllerFragment = LivePusherControllerFragment.newInstance(arguments)
                    livePusherPrepareFragment = LivePusherPrepareFragment.newInstance(arguments)
                    livePusherResumeStopFragment = LivePusherResumeStopFragment.newInstance(arguments)
                    val fragmentManager: FragmentManager = getChildFragmentManager()
                    val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                    livePusherMediaFragment?.apply {
                        fragmentTransaction.add(R.id.layout_root_live_media_fg, this, "LivePusherMediaFragment")
                    }
                    livePusherControllerFragment?.apply {
                        fragmentTransaction.add(R.id.layout_root_live_controller_fg, this, "LivePusherControllerFragment")
                    }
                    livePusherPrepareFragment?.apply {
                        fragmentTransaction.add(R.id.layout_root_live_status_fg, this, "LivePusherPrepareFragment")
                    }
                    livePusherResumeStopFragment?.apply {
                        fragmentTransaction.add(R.id.layout_root_live_status_fg, this, "LivePusherResumeStopFragment")
                    }
                    // Sets the initial visibility in the same transaction as the adds, so the
                    // hidden children are never shown first.
                    livePusherMediaFragment?.let { fragmentTransaction.show(it) }
                    livePusherControllerFragment?.let { fragmentTransaction.hide(it) }
                    livePusherPrepareFragment?.let { fragmentTransaction.show(it) }
                    livePusherResumeStopFragment?.let { fragmentTransaction.hide(it) }
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    XbLog.d("[LivePusher]", e.toString())
                }
            }
        }
    }

    /**
     * The registrations made here are undone one by one in onDestroy.
     */
    override fun initListener() {
        XbLiveManager.addXbLiveCallback(this)
        registerNetChangeListener()
    }

    /**
     * Listens on the in-process LocalBroadcastManager, obtained from the application instance, for
     * the action "ACTION_NET_STATE_CHANGE". The receiver and the manager are stored in fields
     * before registering.
     */
    private fun registerNetChangeListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_NET_STATE_CHANGE")
        (NetworkReceiver(this@AbsLivePusherRootFragment).also {
            networkReceiver = it
        })?.let { receiver ->
            LocalBroadcastManager.getInstance(XbBaseApplication.INSTANCE).apply {
                localBroadcastManager = this
            }?.registerReceiver(
                receiver,
                intentFilter
            )
        }
    }

    /**
     * Unregisters only when both fields are set, then nulls them, so a second call does nothing.
     * Any exception thrown while unregistering is printed and not rethrown.
     */
    private fun unregisterNetChangeListener() {
        try {
            if (networkReceiver != null && localBroadcastManager != null) {
                localBroadcastManager?.unregisterReceiver(networkReceiver!!)
            }

            networkReceiver = null
            localBroadcastManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onViewCreatedComplete() {
        super.onViewCreatedComplete()
        startGetLivePageData()
    }

    /**
     * Loads with LIST_INIT; the answer comes back through onGetLivePusherPageResult.
     */
    private fun startGetLivePageData() {
        presenter?.loadAll(HttpRequestType.LIST_INIT)
    }

    /**
     * Skipped when the prepare panel is not attached yet, so a result that lands before the
     * loadFragment transaction runs leaves that panel unrefreshed.
     */
    private fun updatePrepare() {
        livePusherPrepareFragment?.let {
            if (it.isAdded) {
                it.updatePrepare()
            }
        }
    }

    /**
     * On success the model is stored even when it is null, then the visible panel is chosen. On
     * failure the previous model is kept and only the error is shown.
     */
    override fun onGetLivePusherPageResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        livePusherPageModel: LivePusherModel?,
        statusError: StatusError?
    ) {
        if (isSuccess) {
            this.livePusherPageModel = livePusherPageModel
            updateUiAfterGetPageData()
        } else {
            BusinessUtils.showError(statusError)
        }
    }

    /**
     * Returns silently when no detail info is selected. Otherwise it records a button-click
     * statistic for the live and opens the share sheet, with the intro URL built from liveSn and
     * isLiveIng passed into the poster model.
     */
    fun shareLivePage(isLiveIng: Boolean = false) {
        val livePusherDetailInfo = getLivePusherDetailInfo() ?: return
        StatisticManager.liveButtonClick(
            livePusherDetailInfo.liveSn,
            livePusherDetailInfo.liveTitle,
            "分享",
            "直播"
        )
        ShareBottomSheet().display(
            childFragmentManager,
            livePusherDetailInfo.liveTitle,
            livePusherDetailInfo.liveSummary,
            ShareHelper.getLiveIntroUrl(livePusherDetailInfo.liveSn),
            livePusherDetailInfo.defaultCoverUrl,
            29,
            false,
            false,
            false,
            SharePosterInfo(
                null,
                null,
                null,
                null,
                ShareLivePosterModel(
                    livePusherDetailInfo.liveSn,
                    null,
                    isLiveIng,
                    null,
                ), null, false
            ),
            null,
            livePusherDetailInfo.liveSn
        )
    }

    /**
     * Returns null while no page model has loaded.
     */
    fun getLivePusherDetailInfo(): LivePusherDetailInfo? {
        return livePusherPageModel?.selectLiveDetailInfo
    }

    /**
     * Has no effect while livePusherPageModel is null, because the assignment goes through the
     * safe call.
     */
    fun setLivePusherDetailInfo(livePusherDetailInfo: LivePusherDetailInfo?) {
        livePusherPageModel?.selectLiveDetailInfo = livePusherDetailInfo
    }

    // The child fragments and LivePusherRootFragment read this as a property.
    var livePusherDetailInfo: LivePusherDetailInfo?
        @JvmName("livePusherDetailInfoProp") get() = getLivePusherDetailInfo()
        /**
         * Both accessors get a different JVM name because the property's default getter and setter
         * would otherwise have the same JVM signatures as getLivePusherDetailInfo and
         * setLivePusherDetailInfo.
         */
        @JvmName("livePusherDetailInfoProp") set(value) = setLivePusherDetailInfo(value)

    /**
     * Picks the first running live. For example, a list [A, B] sets resumeLivingData to A and
     * shows the panel with type 1. A null or empty list sets it to null and refreshes the prepare
     * panel instead.
     */
    private fun updateUiAfterGetPageData() {
        val livingLiveList = this.livePusherPageModel?.livingLiveList
        var livePusherLiveItemInfo: LivePusherLiveItemInfo? = null
        if (livingLiveList != null && livingLiveList.isNotEmpty()) {
            this.livePusherPageModel?.livingLiveList?.get(0)?.let {
                livePusherLiveItemInfo = it
            }
        }

        resumeLivingData = livePusherLiveItemInfo
        if (resumeLivingData != null) {
            // a live is still running: offer to resume it
            showLiveResumeOrStopFragment(1)
        } else {
            updatePrepare()
        }
    }

    /**
     * Tears down in this order: room flag, tips handler, network receiver, live callback, then
     * leaves the room whose id comes from the selected detail info. Nothing is quit when no detail
     * info was ever loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        isEnterRoom = false
        tipsWeakHandler.setCallback(null)
        unregisterNetChangeListener()
        XbLiveManager.removeXbLiveCallback(this)
        getLivePusherDetailInfo()?.let {
            XbLiveManager.startQuitRoom(it.liveRoomIdInt())
        }
    }

    /**
     * Returns true while in a room or while the last loaded living list has entries. For example,
     * isEnterRoom false with list [A] gives true, while a null or empty list gives false.
     */
    override fun onBackPress(): Boolean {
        if (isEnterRoom) {
            return true
        }

        val cachedLiveList = this.livePusherPageModel?.livingLiveList
        return cachedLiveList != null && cachedLiveList.isNotEmpty()
    }

    /**
     * Requires the controller to be added. It hides the prepare and resume/stop panels only if
     * they are added and visible, shows the controller in the same transaction and leaves the
     * media fragment as it is.
     */
    fun showLiveControllerFragment() {
        livePusherControllerFragment?.let { liveControllerFragment ->
            if (liveControllerFragment.isAdded()) {
                val activeFragmentManager: FragmentManager = getChildFragmentManager()
                val fragmentTransaction: FragmentTransaction = activeFragmentManager.beginTransaction()
                livePusherPrepareFragment?.let { preparedFragment ->
                    if (preparedFragment.isAdded()) {
                        if (!preparedFragment.isHidden()) {
                            livePusherPrepareFragment?.let { prepared ->
                                fragmentTransaction.hide(prepared)
                            }
                        }
                    }
                }

                livePusherResumeStopFragment?.let { livePusherResumeStopFragment ->
                    if (livePusherResumeStopFragment.isAdded()) {
                        if (!livePusherResumeStopFragment.isHidden()) {
                            livePusherResumeStopFragment?.let { fragment ->
                                fragmentTransaction.hide(fragment)
                            }
                        }
                    }
                }

                livePusherControllerFragment?.let {
                    fragmentTransaction.show(it)
                }

                try {
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    XbLog.d("[LivePusher]", e.toString())
                }
            }
        }
    }

    /**
     * Hides a visible prepare panel, shows the controller if it is hidden, passes type to the
     * resume/stop panel and shows it, all in one transaction. The type is set on the fragment
     * before the commit runs. Nothing happens when the panel is not added.
     */
    fun showLiveResumeOrStopFragment(type: Int) {
        livePusherResumeStopFragment?.let { livePusherResumeStopFragment ->
            if (livePusherResumeStopFragment.isAdded()) {
                val activeFragmentManager: FragmentManager = getChildFragmentManager()
                val fragmentTransaction: FragmentTransaction = activeFragmentManager.beginTransaction()
                livePusherPrepareFragment?.let {
                    if (it.isAdded && !it.isHidden()) {
                        livePusherPrepareFragment?.let { liveActive ->
                            fragmentTransaction.hide(liveActive)
                        }
                    }
                }
                livePusherControllerFragment?.let {
                    if (it.isAdded && it.isHidden()) {
                        livePusherControllerFragment?.let { liveController ->
                            fragmentTransaction.show(liveController)
                        }
                    }
                }

                livePusherResumeStopFragment.updateResumeOrStopType(type)
                fragmentTransaction.show(livePusherResumeStopFragment)

                try {
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    XbLog.d("[LivePusher]", e.toString())
                }
            }
        }
    }

    fun showLiveStopConfirmFragment() {
        // type 3: confirm stopping the live
        showLiveResumeOrStopFragment(3)
    }

    /**
     * Holds the fragment only through a WeakReference, and ignores broadcasts once that reference
     * has been cleared.
     */
    inner class NetworkReceiver(absLivePusherRootFragment: AbsLivePusherRootFragment) :
        BroadcastReceiver() {
        val fragmentRef = WeakReference(absLivePusherRootFragment)

        override fun onReceive(context: Context, intent: Intent?) {

            // Hands the broadcast to the Sensors Data auto-track helper before any filtering.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            val absLivePusherRootFragment = fragmentRef.get() ?: return
            //当网络状态发生改变时才做出响应
            if (intent != null && "ACTION_NET_STATE_CHANGE" == intent.action) {
                // A missing extra reads as 0. The checks run in the order wifi, mobile,
                // unavailable and the first match wins: only mobile and unavailable show a toast,
                // and any other value is just logged.
                val newNetworkType = intent.getIntExtra(
                    NetStateChangeReceiver.NEW_NETWORK_TYPE,
                    0
                )//int类型-网络状态
                XbLog.d("[LivePusher]", "NetworkReceiver   newNetworkType  $newNetworkType")
                when {
                    NetworkUtils.isWifi(newNetworkType) -> {
                        XbLog.d("[LivePusher]", "isWifi    $newNetworkType")
                    }
                    NetworkUtils.isMobile(newNetworkType) -> {
                        XbLog.d("[LivePusher]", "isMobile    $newNetworkType")
                        XbToast.normal(cn.udesk.R.string.live_pusher_4g_net_toast)
                    }
                    NetworkUtils.isUnavailable(newNetworkType) -> {
                        XbToast.normal(cn.udesk.R.string.live_pusher_unavailable_net_toast)
                    }
                }
            }
        }
    }
}
