/*
 * Backs a message settings page that needs two separate loads: the settings list and the WeChat
 * subscription state. refreshMessageSetting clears two one-shot flags, stores requestType and
 * starts both loads. Each result is written into the shared messageSettingPageData, and the result
 * that completes the pair notifies the view. A WechatSubscribePresenter with this presenter as its
 * view supplies the WeChat half. switchPushSetting separately POSTs one push toggle and reports it
 * through onPostMessageSettingSwitchResult.
 */
package app.message.presenter

import app.minepage.presenter.WechatSubscribePresenter
import app.minepage.presenter.WechatSubscribePresenter.WechatSubscribeView
import app.util.BusinessUtils
import app.message.presenter.MessageSettingPresenter.MessageSettingView
import com.google.gson.JsonObject
import com.valvolin.common.model.MessageSettingDataModel
import com.valvolin.common.model.MessageSettingPageData
import com.valvolin.common.model.MessageSettingSubItemModel
import com.valvolin.common.model.WechatSubscribeModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import java.util.concurrent.atomic.AtomicBoolean

class MessageSettingPresenter(private val iView: MessageSettingView) :
    BasePresenter<MessageSettingView>(),
    WechatSubscribeView {

    interface MessageSettingView {
        fun onGetMessageSettingResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            messageSettingPageData: MessageSettingPageData? = null,
            statusError: StatusError?=null,
        )

        fun onPostMessageSettingSwitchResult(
            isSuccess: Boolean,
            messageSettingSubItemModel: MessageSettingSubItemModel,
            statusError: StatusError?=null,
        )
    }

    /**
     * Set by refreshMessageSetting and reported to the view; the settings request itself always
     * starts with the default LIST_INIT.
     */
    private var requestType: HttpRequestType? = null

    private val wechatSubscribeHelper = WechatSubscribePresenter(this)
    var messageSettingPageData = MessageSettingPageData()
    /**
     * One flag per source; compareAndSet lets only the first result after a reset through, and the
     * view is told once both flags are true.
     */
    private val isFirstLoadWechatSubscribe = AtomicBoolean(false)
    private val isFirstLoadMessageSetting = AtomicBoolean(false)

    override fun onWechatSubscribeResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        model: WechatSubscribeModel?,
        statusError: StatusError?,
    ) {
        // A repeated callback before the next reset is dropped; the model is stored even when
        // null.
        if (isFirstLoadWechatSubscribe.compareAndSet(false, true)) {
            messageSettingPageData.wechatSubscribeModel = model
            notifyViewIfReady()
        }
    }

    private fun notifyViewIfReady() {
        // Readiness check and view call run under the page-data lock; the success flag sent comes
        // from isDataSuccess(), not from either request.
        synchronized(messageSettingPageData) {
            if (isReady()) {
                iView.onGetMessageSettingResult(
                    requestType,
                    messageSettingPageData.isDataSuccess(),
                    messageSettingPageData
                )
            }
        }
    }

    private fun isReady(): Boolean {
        return isFirstLoadWechatSubscribe.get() && isFirstLoadMessageSetting.get()
    }

    /**
     * Example: if the settings list arrives first, its flag is set but isReady is false, so
     * nothing is sent; when the WeChat result follows, both flags are set and the view is
     * notified.
     */
    fun onMessageSettingLoaded(requestType: HttpRequestType?=HttpRequestType.LIST_INIT,isSuccess: Boolean, model: MessageSettingDataModel?=null, statusError: StatusError?=null) {
        if (isFirstLoadMessageSetting.compareAndSet(false, true)) {
            messageSettingPageData.messageSettingData = model
            notifyViewIfReady()
        }
    }

    /**
     * Must run before new loads start, or their results are dropped as repeats; old page data
     * stays until each result overwrites it.
     */
    fun resetLoadState() {
        isFirstLoadWechatSubscribe.set(false)
        isFirstLoadMessageSetting.set(false)
    }

    /**
     * 获取消息设置列表
     */
    private fun loadMessageSettingList(requestType: HttpRequestType?=HttpRequestType.LIST_INIT) {
        // Both outcomes go through onMessageSettingLoaded, so a failed request still completes its
        // half, with null settings data.
        RxRequestUtil.get(
            RequestUrls.getMessageSettingList,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<MessageSettingDataModel>() {
                override fun onSuccess(data: MessageSettingDataModel?) {
                    onMessageSettingLoaded(requestType,
                        true, data, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    onMessageSettingLoaded(requestType, false, null, statusError)
                }
            }
        )
    }

    /**
     * 开关消息设置
     */
    private class SwitchSettingHandler(
        private val messageSettingSubItemModel: MessageSettingSubItemModel,
        val presenter: MessageSettingPresenter,
    ) : RxJsonHttpHandler<Any>() {


        /**
         * On error the model is left untouched and the view gets failure with the error.
         */
        override fun onResponseError(statusError: StatusError?) {
            BusinessUtils.showError(statusError)
            presenter.iView.onPostMessageSettingSwitchResult(
                false,
                messageSettingSubItemModel,
                statusError
            )
        }

        /**
         * revertSettingOpen runs on the model before the view is told, so the view receives the
         * model after that call.
         */
        override fun onSuccess(data: Any?) {
            messageSettingSubItemModel.revertSettingOpen()
            presenter.iView.onPostMessageSettingSwitchResult(true, messageSettingSubItemModel)
        }
    }

    fun refreshMessageSetting(requestType: HttpRequestType?) {
        //重置状态
        resetLoadState()

        // Flags are reset and requestType stored before either load starts, so no result lands
        // against the previous round's state.
        this.requestType = requestType
        loadMessageSettingList()
        // When logged out, no WeChat request is made; that half completes at once with failure and
        // a null model.
        if (XbUserManager.isLogin()) {
            wechatSubscribeHelper.requestWechatSubscribe(requestType)
        } else {
            onWechatSubscribeResult(requestType, false, null, null)
        }
    }

    fun switchPushSetting(messageSettingSubItemModel: MessageSettingSubItemModel, isOpen: Boolean) {
        // Status is 1 for open and 0 for closed; for example, isOpen false sends status 0 with the
        // item's channel and message type.
        val content = JsonObject().apply {
            addProperty("pushChannel", messageSettingSubItemModel.pushChannel)
            addProperty("status", if (isOpen) 1 else 0)
            addProperty("messageType", messageSettingSubItemModel.messageType)
        }
        RxRequestUtil.post(
            RequestUrls.postMessageNotifySetting,
            content.toString(),
            compositeDisposable,
            SwitchSettingHandler(messageSettingSubItemModel, this)
        )
    }

    /**
     * Also detaches the WeChat presenter that this presenter created and acts as view for.
     */
    override fun detachView() {
        super.detachView()
        wechatSubscribeHelper.detachView()
    }
}
