/*
 * Keeps one process-wide whiteboard controller plus the room parameters it starts with, and acts
 * as the controller's callback itself. Callers set parameters with setBoardRoomParam, then call
 * startLoadBoard; success or failure arrives through onTEBInit or onTEBError and is forwarded to
 * XbLiveManager's event observable. release clears the parameters and discards the controller,
 * while uninit keeps both.
 */
package com.valvolin.xblive.board

import android.view.View

import app.im.ImManager

import com.tencent.teduboard.TEduBoardController
import com.valvolin.xblive.api.XbLiveManager

/**
 * 白板管理的Api接口<br>
 * <p>
 * 暴露白板对象和使用的api接口
 * </p>
 *
 */
object XbLiveBoardManager :SimpleTeduBoardCallback() {
    private var boardController:TEduBoardController? = null
    /**
     * -1 marks no room; isBoardRoomParamValid treats any value at or below 0 as unset.
     */
    private var roomId: Int = -1
    private var userId: String? =null
    private var userSign: String? = null

    private var boardInitParam: TEduBoardController.TEduBoardInitParam? = null

    /**
     * Used by startLoadBoard whenever no init parameters were supplied.
     */
    private var defaultInitParam = TEduBoardController.TEduBoardInitParam()

    init {
        defaultInitParam.apply {
            /**
             * 不允许绘制
             */
            drawEnable = false
            /**
             * 内容适配模式
             */
            contentFitMode = 2
            /**
             * 画布宽高比
             */
            ratio = "4:3"
            /**
             * 白板画笔颜色，依次为 r、g、b、alpha
             */
            brushColor = TEduBoardController.TEduBoardColor(255, 0, 0, 255)
            /**
             * 坐标点不做平滑处理
             */
            smoothLevel = 0F
        }
    }

    /**
     * 刷新白板
     */
    fun refresh() {
        boardController?.refresh()
    }

    fun isBoardRoomParamValid(): Boolean {
        // For example roomId 1001 with a blank userSign still fails; startLoadBoard does not call
        // this check itself.
        return roomId > 0 && !userId.isNullOrBlank() && !userSign.isNullOrBlank()
    }

    /**
     * 释放白板资源
     */
    fun release(isResetBoard:Boolean = false) {
        // Parameters are cleared before the controller is torn down, so the room counts as unset
        // even if a later step throws.
        setBoardRoomParam(-1,null,null,null)
        boardController?.removeCallback(this)
        if (isResetBoard) {
            boardController?.reset()
        }
        boardController?.uninit()
        boardController = null
    }

    fun setBoardRoomParam(roomId:Int = -1,userId:String? = null,userSign:String? = null,boardInitParam:TEduBoardController.TEduBoardInitParam? = null) {
        this.roomId = roomId.toInt()
        this.userId = userId
        this.userSign = userSign
        this.boardInitParam = boardInitParam
    }

    /**
     * 获取白板对象<br>
     */
    fun getBoardRenderView(): View? {
        return boardController?.getBoardRenderView()
    }

    /**
     * 显示或者隐藏白板的视频控制按钮
     */
    fun showVideoControl(isShow:Boolean = false) {
        boardController?.showVideoControl(isShow)
    }

    fun startLoadBoard() {
        // The controller is created lazily with the application context, and the callback is added
        // on every call.
        if (boardController == null)
            boardController = TEduBoardController(XbLiveManager.getApplicationHolder())
        boardController?.addCallback(this)

        val authParam = TEduBoardController.TEduBoardAuthParam(ImManager.sdkAppId,userId,userSign)
        try {
            // Exceptions from init are printed and swallowed, so the caller sees no failure here;
            // only the callbacks report the outcome.
            boardController?.init(authParam,roomId, boardInitParam ?: defaultInitParam)
        } catch (exception:Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Unlike release, the controller reference and room parameters are kept, so startLoadBoard
     * reuses the same controller.
     */
    fun uninit() {
        try {
            boardController?.removeCallback(this)
            boardController?.uninit()
        } catch (exception:Exception) {
            exception.printStackTrace()
        }
    }

    override fun onTEBInit() {
        super.onTEBInit()
        XbLiveManager.xbLiveEventObservable?.onBoardInitSucc()
    }

    override fun onTEBError(code: Int, message: String?) {
        super.onTEBError(code, message)
        XbLiveManager.xbLiveEventObservable?.onBoardError(code,message)
    }
}
