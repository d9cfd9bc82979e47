package com.valvolin.txsdk.ugcupload

/**
 * Progress and result of uploading a list of images; a failed result carries a message and one of
 * XbUploadImagePresenter's UPLOAD_ERROR_ codes.
 */
interface IXbUploadImagesListener {
    fun onUploadImagesProcess(process: Int)
    fun onUploadImagesResult(success: Boolean, resultUrl: String? = null, txFileId: String? = null, errorMsg: String? = null, errorCode: Int = 0)
}
