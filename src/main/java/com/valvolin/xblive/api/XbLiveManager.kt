/*
 * Singleton entry point that ties the live component together. initWithConfiguration stores the
 * application and configuration, registers the configuration's lifecycle callbacks and creates the
 * event observer. Whiteboard calls are delegated to XbLiveBoardManager, and refresh, reload and
 * start are refused when the room params fail validation. Room entry and exit go through the IM
 * SDK's group join and quit, with each result sent to the per-call listener and then to the
 * observer. onDestroy undoes the init registration and releases the board.
 */
package com.valvolin.xblive.api

import android.app.Application
import android.view.View
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.teduboard.TEduBoardController
import com.valvolin.common.xblog.XbLog
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.observer.XbLiveEventObserver
import com.valvolin.xblive.board.XbLiveBoardManager

/**
 * 业务组件入口类
 */
object XbLiveManager {

    internal const val TAG = "XbLiveManager"
    private var applicationHolder: Application? = null
    private var liveConfiguration: XbLiveConfiguration? = null
    /**
     * Null until initWithConfiguration runs and again after onDestroy; while it is null, adding or
     * removing callbacks and forwarding room results do nothing.
     */
    internal var xbLiveEventObservable: XbLiveEventObserver? = null
    /**
     * Prefix for the join message, built as DESC + roomId, so room 1001 sends "xblive_board_1001".
     */
    const val DESC = "xblive_board_"
    /** 获取 application */
    fun getApplicationHolder() = applicationHolder
    /** 获取 configuration */
    fun getLiveConfiguration() = liveConfiguration

    /**
     * Call this before addXbLiveCallback, because callbacks added earlier are dropped while the
     * observer is still null. A null configuration registers no lifecycle callbacks and leaves
     * setBoardRoomParam with no fallback init param.
     */
    fun initWithConfiguration(
        application: Application,
        configuration: XbLiveConfiguration? = null
    ) {
        applicationHolder = application
        liveConfiguration = configuration
        if (configuration != null) {
            applicationHolder?.registerActivityLifecycleCallbacks(configuration.activityLifecycleCallbacks)
        }
        //校验白板房间参数的合法性
        isBoardRoomParamValid()
        // 观察者初始化
        xbLiveEventObservable = XbLiveEventObserver()

    }
    /** 获取白板渲染view */
    fun getBoardRenderView(): View? {
        return XbLiveBoardManager.getBoardRenderView()
    }

    /**
     * 添加服务回调监听
     * @param callback 回调监听
     */
    fun addXbLiveCallback(callback: XbLiveAbsListener? = null) {
        if (callback != null) {
            xbLiveEventObservable?.addObserver(callback)
        }
    }

    /**
     * 移除服务回调监听
     * @param callback 回调监听
     */
    fun removeXbLiveCallback(callback: XbLiveAbsListener? = null) {
        if (callback != null) {
            xbLiveEventObservable?.removeObserver(callback)
        }
    }


    /** 校验当前白板房间参数是否合法*/
    fun isBoardRoomParamValid() = XbLiveBoardManager.isBoardRoomParamValid()


    /**
     * 设置当前时刻白板房间参数
     * @param roomId            房间号
     * @param userId            用户id
     * @param userSign          im签名
     * @param boardInitParam    白板初始化数据，为空时使用配置中的数据
     */
    fun setBoardRoomParam(
        roomId: Int = -1,
        userId: String? = null,
        userSign: String? = null,
        boardInitParam: TEduBoardController.TEduBoardInitParam? = null
    ) {
        // An explicit boardInitParam wins; otherwise the configuration's param is used, and null
        // is passed when neither is set.
        XbLiveBoardManager.setBoardRoomParam(
            roomId,
            userId,
            userSign,
            boardInitParam ?: liveConfiguration?.getBoardInitParam()
        )
    }

    /** 刷新白板 */
    fun refreshBoard(): Boolean {
        // 当前房间参数合法，此时方可刷新白板
        if (!isBoardRoomParamValid()) return false
        // Reached only with valid params; true means the refresh was requested, not that it
        // finished.
        XbLiveBoardManager.refresh()
        return true
    }

    /** 重新加载白板 */
    fun reloadBoard(): Boolean {
        // 当前房间参数合法，此时方可加载白板
        if (!isBoardRoomParamValid()) return false
        // Unloads the current board before loading again, so a reload starts from the uninit
        // state.
        XbLiveBoardManager.uninit()
        XbLiveBoardManager.startLoadBoard()
        return true
    }

    /** 开始加载白板 */
    fun startLoadBoard(): Boolean {
        // 当前房间参数合法，此时方可加载白板
        if (!isBoardRoomParamValid()) return false
        XbLiveBoardManager.startLoadBoard()
        return true
    }

    /** 设置是否展示视频控制 */
    fun showVideoControl(isShow: Boolean = false) {
        XbLiveBoardManager.showVideoControl(isShow)
    }

    /** 停止加载白板 */
    fun stopBoard() {
        // Resets the room params to the same values as setBoardRoomParam's defaults (-1 and nulls)
        // before the board is uninitialised.
        XbLiveBoardManager.setBoardRoomParam(-1,null,null,null)
        XbLiveBoardManager.uninit()
    }

    /**
     * 进入房间
     * @param roomId 房间号
     * @param listener 回调监听
     */
    fun startEnterRoom(roomId: Int = -1, listener: XbLiveEnterRoomListener? = null) {
        XbLog.d(TAG, "startEnterRoom roomId=$roomId")
        // The room number becomes the group ID as text, so 1001 becomes "1001" and the default -1
        // becomes "-1". The result arrives later through the SDK callback, not as a return value.
        V2TIMManager.getInstance().joinGroup(roomId.toString(), DESC + roomId, object : V2TIMCallback {
            override fun onSuccess() {
                XbLog.d(TAG, "startEnterRoom onSuccess")
                listener?.onEnterRoomResult(true)
                xbLiveEventObservable?.onEnterRoomResult(true)
            }

            override fun onError(errCode: Int, errMsg: String?) {
                XbLog.d(TAG, "startEnterRoom onError")
                // Both the listener and the observer get a plain true with no code, so they cannot
                // tell this case from a normal join.
                if (errCode == 10013) {
                    // 错误码 10013 按进入成功处理
                    XbLog.d(TAG, "startEnterRoom 10013 onSuccess")
                    listener?.onEnterRoomResult(true)
                    xbLiveEventObservable?.onEnterRoomResult(true)
                } else {
                    XbLog.d(TAG, "startEnterRoom onError:$errCode|$errMsg")
                    listener?.onEnterRoomResult(false, errCode, errMsg)
                    xbLiveEventObservable?.onEnterRoomResult(false, errCode, errMsg)
                }
            }
        })
    }

    /**
     * 退出群聊
     * @param roomId 房间id
     * @param listener 回调监听
     */
    fun startQuitRoom(roomId: Int = -1, listener: XbLiveEnterRoomListener? = null) {
        XbLog.d(TAG, "startQuitRoom roomId=$roomId")
        // As with entry, the group ID is roomId as text, and the outcome goes first to the
        // per-call listener and then to the observer.
        V2TIMManager.getInstance().quitGroup(roomId.toString(), object : V2TIMCallback {
            override fun onSuccess() {
                XbLog.d(TAG, "startQuitRoom onSuccess")
                listener?.onQuitRoomResult(true)
                xbLiveEventObservable?.onQuitRoomResult(true)
            }

            override fun onError(errorCode: Int, errMsg: String) {
                XbLog.d(TAG, "startQuitRoom onError, err:$errorCode msg:$errMsg")
                if (errorCode == 10009) {
                    // 错误码 10009 按退出成功处理
                    listener?.onQuitRoomResult(true)
                    xbLiveEventObservable?.onQuitRoomResult(true)
                } else {
                    listener?.onQuitRoomResult(false, errorCode, errMsg)
                    xbLiveEventObservable?.onQuitRoomResult(false, errorCode, errMsg)
                }
            }

        })
    }


    /** 资源释放 */
    fun onDestroy() {
        // After this, adding callbacks and room results reach no observer until
        // initWithConfiguration runs again.
        xbLiveEventObservable?.clear()
        xbLiveEventObservable = null
        // Removes the same callbacks object that init registered; if there was no configuration,
        // nothing was registered and nothing is removed.
        liveConfiguration?.let { applicationHolder?.unregisterActivityLifecycleCallbacks(it.activityLifecycleCallbacks) }
        XbLiveBoardManager.release()
    }
}
