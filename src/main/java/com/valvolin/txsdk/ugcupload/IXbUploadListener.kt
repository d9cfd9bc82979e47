package com.valvolin.txsdk.ugcupload

/**
 * Progress and result of a video upload: compression first (0..100), then the upload (0..100),
 * then the result with the video's URL and file id, or an error message.
 */
interface IXbUploadListener {
    fun onUploadCompress(process: Int)
    fun onUploadProcess(process: Int)
    fun onUploadResult(isSuccess: Boolean, resultUrl: String? = null, txFileId: String? = null, errorMsgString: String? = null)
}
