/*
 * Receives industry analysis results in an IndustryAnalysisDataHolder, which, unlike the fund
 * achievement and holding holders, is nullable and defaults to null here.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.IndustryAnalysisDataHolder

interface IndustryAnalysisListener {
    fun onGetIndustryAnalysisDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        industryAnalysisDataHolder: IndustryAnalysisDataHolder? = null,
        statusError: StatusError? = null
    )
}
