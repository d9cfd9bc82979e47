package app.audiobook.presenter

import app.audiobook.callback.AudiobookFreeListener
import com.valvolin.common.model.AudiobookFreeInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class AudiobookFreePresenter(mAudiobookFreeView: AudiobookFreeListener) : BasePresenter<AudiobookFreeListener>() {
    private var view: AudiobookFreeListener = mAudiobookFreeView

    //获取听书免费和限免的信息
    fun requestFreeInfo() {
        RxRequestUtil.get(RequestUrls.getAudiobookFreeInfo, null, compositeDisposable, object : RxJsonHttpHandler<AudiobookFreeInfo>() {
            override fun onSuccess(info: AudiobookFreeInfo?) {
                super.onSuccess(info)
                // A successful response with no body is still reported as failure, but with no
                // statusError.
                if (info != null) {
                    view.onGetAudiobookFree(true, info)
                } else {
                    view.onGetAudiobookFree(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                // The server's error is passed through with data left null.
                view.onGetAudiobookFree(false, null, statusError)
            }
        })
    }
}
