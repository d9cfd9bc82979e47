package app.audiobook.presenter

import app.audiobook.callback.BookListListener
import com.valvolin.common.model.AudiobookListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class AudiobookListPresenter(mAudiobookListView: BookListListener) : BasePresenter<BookListListener>() {
    private var view: BookListListener = mAudiobookListView

    //获取听书列表
    fun requestBookList(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, offset: Int = 0, offsetId: Long = 0, size: Int, type: Int, vipType: Int = -1) {
        val map: MutableMap<String, String> = HashMap()
        map["offset"] = offset.toString()
        // offset is always sent, but offsetId only when positive, so the default 0 leaves it out.
        if (offsetId > 0) {
            map["offsetId"] = offsetId.toString()
        }
        map["size"] = size.toString()
        map["type"] = type.toString()
        if (vipType != -1) {
            map["vipType"] = vipType.toString()
        }
        RxRequestUtil.get(RequestUrls.getAudiobookListInfo, map, compositeDisposable, object : RxJsonHttpHandler<AudiobookListModel>() {
            override fun onSuccess(model: AudiobookListModel?) {
                super.onSuccess(model)
                // An empty items list counts as success. Only a missing model or missing items is
                // reported as failure.
                if (model?.items != null) {
                    view.onGetBookList(requestType, true, model.items)
                } else {
                    view.onGetBookList(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                view.onGetBookList(requestType, false, null, statusError)
            }
        })
    }
}
