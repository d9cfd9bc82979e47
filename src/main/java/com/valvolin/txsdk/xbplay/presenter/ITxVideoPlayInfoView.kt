/*
 * Receives the result of a play-info request, with either the data or the error.
 */
package com.valvolin.txsdk.xbplay.presenter

import com.valvolin.common.network.entity.StatusError

interface ITxVideoPlayInfoView {
    fun onGetTxVideoPlayInfoResult(isSucc:Boolean, videoPlayInfo:String? = null, statusError: StatusError? = null)

}
