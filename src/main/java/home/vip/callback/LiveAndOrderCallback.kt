/*
 * Declares the callback that HotTabPresenter implements to receive the live and order module from
 * LiveAndOrderPresenter.
 */
package home.vip.callback

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface LiveAndOrderCallback {
    fun onGetLiveAndOrder(requestType: HttpRequestType? = null, isSuccess: Boolean, data: HomeVipCardsContentModel? = null, statusError: StatusError? = null);
}
