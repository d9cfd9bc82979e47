/*
 * Receives important notice results as an ImportantNoticeModel, unlike the notice callback in
 * BasicInfoListener, which delivers a SingleNotice and has no defaults.
 */
package app.fund.callback

import com.valvolin.common.model.ImportantNoticeModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ImportantNoticeListener {
    fun onGetImportantNoticeDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        noticeModel: ImportantNoticeModel? = null,
        statusError: StatusError? = null
    )
}
