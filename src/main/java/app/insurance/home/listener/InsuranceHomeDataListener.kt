/*
 * Callback that receives the combined insurance home page result: the request type, a success
 * flag, and the filled data holder or an error.
 */
package app.insurance.home.listener

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.InsuranceHomePageDataHolder

interface InsuranceHomeDataListener {
    fun onGetInsuranceHomeDataResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean,
        instanceHomeData: InsuranceHomePageDataHolder? = null,
        statusError: StatusError? = null
    )
}
