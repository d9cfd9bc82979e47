/*
 * Fetches a video play-info string by URL and passes success or failure to the view given in the
 * constructor.
 */
package com.valvolin.txsdk.xbplay.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RxRequestUtil

class TxVideoPlayInfoPresenter(private var iTxVideoPlayInfoView: ITxVideoPlayInfoView? = null) :
    BasePresenter<ITxVideoPlayInfoView>() {

    /**
     * A null URL sends no request and reports failure at once, with no data and no error.
     */
    fun startGetTxVideoPlayInfoRequest(url: String? = null) {
        if (url != null) {
            // Passing compositeDisposable ties the request to the presenter's disposables. The
            // handler returns the raw response string.
            RxRequestUtil.get(url, null,  compositeDisposable, object : RxJsonHttpHandler<String>(true) {
                override fun onResponseError(statusError: StatusError?) {
                    // The error is passed by name, so the data argument keeps its null default.
                    iTxVideoPlayInfoView?.onGetTxVideoPlayInfoResult(false, statusError = statusError)
                }
                override fun onSuccessByString(data: String?) {
                    iTxVideoPlayInfoView?.onGetTxVideoPlayInfoResult(true, data)
                }

            })
        } else {
            // Calls the view with no error object, so the view must accept a failure whose
            // statusError is null.
            iTxVideoPlayInfoView?.onGetTxVideoPlayInfoResult(false)
        }
    }
}
