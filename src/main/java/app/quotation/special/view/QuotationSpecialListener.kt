/*
 * Defines the single callback through which a list load is reported; requestType, postList and
 * statusError default to null.
 */
package app.quotation.special.view

import com.valvolin.common.model.QuotationSpecialInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface QuotationSpecialListener {
    fun onGetQuotationSpecialList(requestType: HttpRequestType? = null, isSuccess: Boolean, postList: MutableList<QuotationSpecialInfo>? = null, statusError: StatusError? = null)
}
