/*
 * Drives the broadcaster's control overlay. Taps on the toolbar icons forward camera flip, mirror,
 * resolution and stop actions to LivePusherRootFragment, while two presenters fetch the online
 * viewer count and the room's goods list. initPresenter must create the presenters before
 * initLiveIMHelper starts the count loop and the first goods fetch, and onDestroy stops the loop
 * and detaches both. An AtomicBoolean allows only one goods request at a time and is reset in the
 * result callback. Resolution choices return through a weakly held listener, so an open dialog
 * does not keep the fragment reachable.
 */
package com.valvolin.fq.pageui.livepusher.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import app.live.im.IMLiveHelper
import app.live.presenter2.LiveOnlineCountPresenter
import app.live.presenter2.LivePusherGoodsListPresenter
import app.util.BusinessUtils
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution
import com.valvolin.common.ktex.click
import com.valvolin.common.model.LiveOnlineCount
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R
import com.valvolin.fq.model.LiveShoppingCartDataList
import com.valvolin.fq.pageui.live.fragment.LiveGoodsBottomFragment
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 直播主播端主控制Fragment
 *
 */
class LivePusherControllerFragment : AbsLivePusherControllerFragment(),
    LiveOnlineCountPresenter.LiveOnlineCountView, LivePusherGoodsListPresenter.LivePusherGoodsListView {
    /**
     * Created once per fragment and handed to every resolution dialog; it reaches the fragment
     * only through a WeakReference.
     */
    private val weakOnLiveResolutionChangeListener = WeakResolutionListener(this)

    /**
     * 展示分辨率
     */
    private fun showResolution() {
        val resolution: V2TXLiveVideoResolution? = livePusherRootFragment?.getCurrentResolutionFlag()
        // If the root is absent or has no current flag, the dialog preselects 1920x1080.
        val defl = resolution ?: V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080
        LivePusherResolutionDialogFragment().display(
            childFragmentManager,
            defl,
            weakOnLiveResolutionChangeListener!!
        )
    }

    /**
     * 旋转相机
     */
    private fun startCameraTurn() {
        livePusherRootFragment?.startCameraTurn()
    }

    private var liveOnlineCountPresenter: LiveOnlineCountPresenter? = null//直播间在线人数presenter
    private var livePusherGoodsListPresenter: LivePusherGoodsListPresenter? = null//直播主播带货列表
    /**
     * True while a goods list request is pending: it is set by compareAndSet when the request
     * starts and cleared at the start of onGetLivePusherGoodsListResult.
     */
    private var livePusherGoodsListBool = AtomicBoolean(false)

    /**
     * 显示/刷新带货列表
     */
    private fun startGetLivePusherGoodsList(requestType: HttpRequestType) {
        val liveSn = getLiveSn()
        // With no live serial number nothing is requested, the flag stays false and no loading
        // view appears.
        if (liveSn.isNullOrBlank()) return
        // A second tap while a request is pending does nothing, so each request shows one loading
        // view and at most one goods sheet.
        if (livePusherGoodsListBool.compareAndSet(false, true)) {
            //显示加载进度框
            showLoadingView()

            livePusherGoodsListPresenter?.loadGoodsList(requestType, liveSn)
        }
    }

    /**
     * 设置镜像
     */
    private fun toggleRenderMirror() {
        livePusherRootFragment?.toggleRenderMirror()
    }

    /**
     * 设置UI展示
     *
     */
    fun updateUiOnGetLiveDetail() {
        //更新页面显示的主播信息
        updateHostView()

        //更新页面显示的直播间商品数量
        updateGoodsCount(getLivePusherDetailInfo()?.liveStreamGoodsCount ?: 0)
    }

    /**
     * 处理点击事件
     */
    override fun initListener() {
        super.initListener()
        // requireView throws when there is no view, so this relies on initListener running after
        // the layout is created.
        requireView().findViewById<AppCompatImageView>(R.id.iv_camera_turn)?.click {
            startCameraTurn()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_render_mirror)?.click {
            toggleRenderMirror()
        }
        //分辨率
        requireView().findViewById<AppCompatImageView>(R.id.iv_resolution)?.click {
            showResolution()
        }

        //添加商品
        requireView().findViewById<AppCompatImageView>(R.id.iv_add_product)?.click {
            // LIST_OTHER_REFRESH marks a user-started fetch; only this type opens the goods sheet
            // in the result callback, while the LIST_INIT fetch from initLiveIMHelper only updates
            // the count.
            startGetLivePusherGoodsList(HttpRequestType.LIST_OTHER_REFRESH)
        }

        //关闭直播
        requireView().findViewById<AppCompatImageView>(R.id.iv_live_stop)?.click {
            livePusherRootFragment?.showLiveStopConfirmFragment()
        }
    }

    /**
     * 初始化IM
     *
     */
    fun initLiveIMHelper() {
        //初始化IM帮助类
        imHelper = IMLiveHelper(getLiveRoomId())
        // Listeners are cleared before this fragment is added, so it is registered only once on
        // the helper.
        imHelper?.clearListeners()
        imHelper?.addListener(this)

        //设置在线人数刷新任务
        liveOnlineCountPresenter?.startOnlineCountLoop(getLiveSn())
        //刷新页面信息
        updateUiOnGetLiveDetail()
        //刷新商品列表
        startGetLivePusherGoodsList(HttpRequestType.LIST_INIT)
    }

    //region 生命周期
    companion object {
        const val TAG = "LivePusherControllerFragment"

        /**
         * 返回直播主播端视频直播控制Fragment
         *
         * @param bundle 参数
         */
        fun newInstance(bundle: Bundle?): LivePusherControllerFragment {
            val fragment = LivePusherControllerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 初始化Presenter
     *
     * @return BasePresenter<Any>?
     */
    override fun initPresenter(): BasePresenter<Any>? {
        // These two presenters are kept in fields and released in onDestroy; only the presenter
        // from super is returned.
        liveOnlineCountPresenter = LiveOnlineCountPresenter(this)
        livePusherGoodsListPresenter = LivePusherGoodsListPresenter(this)
        return super.initPresenter()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling loop started in initLiveIMHelper and then detaches. Nulling the fields
        // turns any later presenter call in this class into a no-op through ?.
        liveOnlineCountPresenter?.stopOnlineCountLoop()
        liveOnlineCountPresenter?.detachView()
        liveOnlineCountPresenter = null
        livePusherGoodsListPresenter?.detachView()
        livePusherGoodsListPresenter = null
    }
    //endregion

    //region Presenter回调
    /**
     * 返回在线人数结果
     *
     * @param requestType        请求类型
     * @param isSuccess          是否成功
     * @param onlineCount        在线人数信息
     * @param statusError        错误相关
     */
    override fun onGetLiveOnlineCountResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        onlineCount: LiveOnlineCount?,
        statusError: StatusError?
    ) {
        // A failed or null result leaves the last displayed count unchanged.
        if (isSuccess && onlineCount != null) {
            //更新在线人数变量
            this.onlineCount = onlineCount.currentOnlineNum

            //更新页面人数
            updateOnlineCount()
        }

    }

    /**
     * 获取主播的直播间商品列表
     *
     * @param httpRequestType        请求类型
     * @param isSuccess              是否成功
     * @param livePusherGoodsList    主播直播间商品列表
     * @param statusError            错误相关
     */
    override fun onGetLivePusherGoodsListResult(
        httpRequestType: HttpRequestType?,
        isSuccess: Boolean,
        livePusherGoodsList: LiveShoppingCartDataList?,
        statusError: StatusError?
    ) {
        // Cleared before anything else, so a failed request also lets the next tap start a new
        // one.
        livePusherGoodsListBool.set(false)
        //关闭加载进度框
        dismissLoadingView()
        if (isSuccess) {
            // The shown count becomes the number of returned items; for example, 3 items gives 3,
            // and a null list or null items gives 0.
            updateGoodsCount(livePusherGoodsList?.items?.size ?: 0)
            //显示商品列表
            if (httpRequestType === HttpRequestType.LIST_OTHER_REFRESH) {
                // A user tap opens the bottom sheet with the same items, while an initial load
                // only refreshes the count.
                val liveGoodsListFragment = LiveGoodsBottomFragment()
                liveGoodsListFragment.display(
                        true,
                        getLivePusherDetailInfo()?.liveSn,
                        getLivePusherDetailInfo()?.liveTitle,
                        livePusherGoodsList?.items,
                        true,
                        fragmentManager = getChildFragmentManager())
            }
        } else BusinessUtils.showError(statusError)
    }

    //endregion

    //region 展示选择的分辨率变更回调

    /**
     * 帮助类中交给上层进行处理
     *
     * @param resolutionChange resolutionChange
     */
    fun onLivePusherResolutionChange(resolutionChange: V2TXLiveDef.V2TXLiveVideoResolution) {
        // The icon changes only when the root reports that the change was applied. 960x540 shows
        // the 540p icon; any other value shows the 1080p icon.
        if (livePusherRootFragment?.onLivePusherResolutionChange(resolutionChange) == true) {
            if (resolutionChange === V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540) {
                //屏幕540P分辨率
                requireView().findViewById<AppCompatImageView>(R.id.iv_resolution)?.setImageResource(R.drawable.icon_live_pusher_540p)
            } else {
                //屏幕1080P分辨率
                requireView().findViewById<AppCompatImageView>(R.id.iv_resolution)?.setImageResource(
                    R.drawable.icon_live_pusher_1080p
                )
            }
        } else {
            // A false result, or null when no root fragment is present, keeps the old icon and
            // shows a failure toast.
            XbToast.normal(cn.udesk.R.string.live_pusher_resolution_fail)
        }
    }
    /**
     * 切换分辨率回调
     *
     */
    class WeakResolutionListener(reference: LivePusherControllerFragment) :
        LivePusherResolutionDialogFragment.OnResolutionChangeListener {
        /**
         * A weak reference lets the fragment be collected even while a dialog still holds this
         * listener.
         */
        val listenerRef: WeakReference<LivePusherControllerFragment> = WeakReference(reference)
        override fun onResolutionChanged(resolutionChange: V2TXLiveVideoResolution) {
            // If the fragment has already been collected, the chosen resolution is dropped without
            // effect.
            val listener = listenerRef.get()
            if (null != listener) {
                listener.onLivePusherResolutionChange(resolutionChange)
            }
        }
    }
    //endregion

    //region 处理页面展示
    fun updateResolution() {

    }
    //endregion
}
