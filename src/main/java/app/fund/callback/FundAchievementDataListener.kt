/*
 * Receives fund achievement results; the holder is non-null and has no default, so every call must
 * pass one, even when isSuccess is false.
 */
package app.fund.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.model.FundAchievementDataHolder

interface FundAchievementDataListener {
    fun onGetFundAchievementDataResult(
         requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        fundAchievementDataHolder: FundAchievementDataHolder,
        statusError: StatusError? = null
    )
}
