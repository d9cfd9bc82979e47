/*
 * Reports a successful share to the server for logged-in users and retries once on a response
 * error. Its state lives in a singleton: one CompositeDisposable shared by all reports and one
 * retry counter.
 */
package app.share

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog
import io.reactivex.disposables.CompositeDisposable

object ShareResultReportHelper {
    private var disposable: CompositeDisposable? = CompositeDisposable()
    private var shareSuccessRetryCount = 0

    fun disposeRequest() {
        // After this, disposable stays null for the life of the process, and later reports pass
        // null to RxRequestUtil.
        disposable?.dispose()
        disposable = null
    }

    /**
     * 分享结果统计，提交分享的平台
     */
    fun reportShareSuccess(shareType: Int) {
        if (!XbUserManager.isLogin()) {
            return
        }
        shareSuccessRetryCount = 0
        postShareSuccess(shareType)
    }

    private fun postShareSuccess(shareType: Int) {
        XbLog.d("ShareResultReportHelper", "startShareSuccessReportRequest")
        val requestData = JSONObject().apply { put("shareType", shareType) }
        RxRequestUtil.post(
            RequestUrls.postShareSuccessResult,
            requestData.toString(),
            disposable,
            ShareReportHandler(shareType)
        )
    }

    class ShareReportHandler(private val shareType: Int): RxJsonHttpHandler<Any?>() {
        override fun onSuccess(result: Any?) {
        }

        override fun onResponseError(statusError: StatusError?) {
            // The counter starts at 0, so the first error raises it to 1 and posts again, and a
            // second error stops there, giving at most two attempts. Overlapping reports share
            // this counter.
            if (shareSuccessRetryCount < 1) {
                shareSuccessRetryCount++
                postShareSuccess(shareType)
            }
        }

    }
}
