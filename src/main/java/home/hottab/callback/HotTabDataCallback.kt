/*
 * Receives the assembled hot tab result. HotTabPresenter calls it once every part of a load cycle
 * has answered and never passes a statusError.
 */
package home.hottab.callback

import com.valvolin.common.model.HomePageHotTabDataHolder
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface HotTabDataCallback {
    fun onGetHomePageHotTabDataResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        dataHolder: HomePageHotTabDataHolder? = null,
        statusError: StatusError? = null
    );
}
