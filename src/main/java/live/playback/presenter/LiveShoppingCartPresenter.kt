/*
 * Loads a live room's shopping cart in two ways. The playback cart is passed straight to the
 * listener. The live cart first collects its product items, asks the quote loader for their
 * quotes, and only reports the cart after the quotes have been matched back onto those items. The
 * cart is kept in cartData between these two steps. detachView also releases the quote loader's
 * requests.
 */
package live.playback.presenter

import com.valvolin.common.model.DealBatchRequestModel
import com.valvolin.common.model.DealProductNormalDataInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveShoppingCartDataList
import deal.watch.callback.QuoteProductsCallback
import app.watch.group.LiveDetailPresenter
import live.playback.callback.LivePlayBackImListener
import live.playback.callback.LiveShoppingCartListener

class LiveShoppingCartPresenter(private var listener: LiveShoppingCartListener?) : BasePresenter<LivePlayBackImListener>(), QuoteProductsCallback {

    /**
     * Holds the latest live cart response. Each new requestShoppingCart response replaces it, so
     * the quote callback decorates and reports whichever cart arrived last.
     */
    private var cartData: LiveShoppingCartDataList? = null

    /**
     * Receives this presenter as its QuoteProductsCallback, so its results come back through
     * onQueryQuoteProductsResult.
     */
    private val quoteLoader : LiveDetailPresenter = LiveDetailPresenter(this)


    /**
     * The playback cart is reported as is. It does not touch cartData and does not ask for quotes.
     */
    fun requestPlayBackShoppingCart(requestType: HttpRequestType?,
                                    liveSn: String?) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        RxRequestUtil.get(RequestUrls.getPlayBackShoppingCartInfo, params, compositeDisposable, object : RxJsonHttpHandler<LiveShoppingCartDataList>() {
            override fun onSuccess(list: LiveShoppingCartDataList?) {
                listener?.onGetLiveShoppingCart(requestType, true, shoppingCartInfoList = list)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveShoppingCart(requestType, false, statusError = statusError)
            }
        })
    }

    fun requestShoppingCart(requestType: HttpRequestType?,
                            liveSn: String?) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        RxRequestUtil.get(RequestUrls.getLiveShoppingCartInfo, params, compositeDisposable, object: RxJsonHttpHandler<LiveShoppingCartDataList> () {
            override fun onSuccess(list: LiveShoppingCartDataList?) {
                cartData = list
                val request = mutableListOf<DealBatchRequestModel>()
                // Only items of product type are quoted; all other goods types stay in the cart
                // without a quote.
                cartData?.items?.forEach { info ->
                    if(info.goodsType == LiveGoodsInfo.GOODS_TYPE_PRODUCT) {
                        request.add(DealBatchRequestModel(info.goodsSn, info.financeType, info.financeSubType))
                    }
                }

                // With no products to quote, the cart is reported at once and the quote callback
                // never runs for this request.
                if(request.isEmpty()) {
                    listener?.onGetLiveShoppingCart(requestType, true, shoppingCartInfoList = cartData)
                }else {
                    // The request type goes along so the quote result can report the cart under
                    // the same type.
                    quoteLoader.queryLiveDetailWatchList(requestType, request)
                }

            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveShoppingCart(requestType, false, statusError = statusError)
            }
        })
    }

    /**
     * The quote loader holds its own requests, so it is detached here along with this presenter's.
     */
    override fun detachView() {
        super.detachView()

        quoteLoader.detachView()
    }

    override fun onQueryQuoteProductsResult(requestType: HttpRequestType?, isSuccess: Boolean, productList: List<DealProductNormalDataInfo>?, statusError: StatusError?) {
        cartData?.items?.forEach {
            // Matches goodsSn to productCode and takes the first match when codes repeat.
            val info = productList?.firstOrNull { productInfo ->
                productInfo.productCode == it.goodsSn
            }

            // An item with no matching quote gets null, which clears any earlier quote on it.
            it.liveDetailProductInfo = info
        }

        // The merged cart is reported as a success and carries no error.
        listener?.onGetLiveShoppingCart(requestType, true, shoppingCartInfoList = cartData)
    }
}
