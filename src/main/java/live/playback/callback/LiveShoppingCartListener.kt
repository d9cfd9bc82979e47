/*
 * Callback for a live room's shopping cart, used by both the playback and the live cart requests.
 * The request type is echoed back with either the cart list or an error.
 */
package live.playback.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveShoppingCartDataList

interface LiveShoppingCartListener {
    /**
     * 获取直播回放的购物车信息
     */
    fun onGetLiveShoppingCart(httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                            isSuccess: Boolean,
                            shoppingCartInfoList: LiveShoppingCartDataList? = null,
                            statusError: StatusError? = null)

}
