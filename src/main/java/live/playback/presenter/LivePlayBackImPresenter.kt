/*
 * Posts a JSON body asking for the chat messages of a live playback within an offset window. On
 * success it turns each message's absolute time into an offset from the stream start before
 * handing the list to the listener. The requested offsets are echoed back in every outcome.
 */
package live.playback.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.LivePlayBackImDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import live.playback.callback.LivePlayBackImListener

class LivePlayBackImPresenter(private var listener: LivePlayBackImListener?) : BasePresenter<LivePlayBackImListener>() {

    fun requestImList(liveSn: String?, beginOffset: Long, endOffset: Long) {
        val jsonObject = JSONObject()
        // fastjson writes null values out of the JSON text by default, so a null serial leaves the
        // liveSn key out of the body.
        jsonObject["liveSn"] = liveSn
        jsonObject["beginOffset"] = beginOffset
        jsonObject["endOffset"] = endOffset

        RxRequestUtil.post(RequestUrls.getLivePlayBackIM, jsonObject.toJSONString(), compositeDisposable, object : RxJsonHttpHandler<LivePlayBackImDataModel>() {
            override fun onSuccess(model: LivePlayBackImDataModel?) {
                // 计算时间offset
                if(model?.liveStream != null && (model.liveStream?.startAt ?: 0) > 0
                        && model.items != null) {
                    model.items?.forEach {

                        // For example, msgTime 1500 with startAt 1000 gives msgTimeOffset 500, in
                        // whatever unit both fields share.
                        it.msgTimeOffset = it.msgTime - (model.liveStream?.startAt ?: 0)

                    }
                }else {
                    // This failure carries no StatusError, so the receiver cannot tell it apart
                    // from an error with no details.
                    listener?.onGetLivePlayBackIMResult(false, beginOffset, endOffset)
                    return
                }

                // The list is handed over in place, with the computed offsets written on the same
                // item objects.
                listener?.onGetLivePlayBackIMResult(true, beginOffset, endOffset, model.items)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLivePlayBackIMResult(false, beginOffset, endOffset, statusError = statusError)
            }
        })
    }
}
