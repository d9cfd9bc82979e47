/*
 * Loads the goods of a live's shopping cart and attaches price quotes to the product-type goods
 * before reporting. loadGoodsList stores the fetched list in cartData and then either reports it
 * at once or asks cartPresenter for quotes. The quote answer comes back through
 * onQueryQuoteProductsResult, which fills the items held in cartData and then reports. cartData is
 * the state the two steps share, so quotes are attached to whatever list was stored last.
 */
package app.live.presenter2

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

import app.watch.group.LiveDetailPresenter
import deal.watch.callback.QuoteProductsCallback

import java.util.ArrayList
import java.util.HashMap

class LivePusherGoodsListPresenter(
        var view: LivePusherGoodsListView?
) : BasePresenter<LivePusherGoodsListPresenter.LivePusherGoodsListView>(), QuoteProductsCallback {

    /**
     * Detaches the nested quote presenter together with this one.
     */
    override fun detachView() {
        super.detachView()
        cartPresenter.detachView()
    }

    /**
     * Receives this presenter, which implements QuoteProductsCallback for the quote answers.
     */
    private val cartPresenter = LiveDetailPresenter(this)
    private var cartData: LiveShoppingCartDataList? = null

    interface LivePusherGoodsListView {
        fun onGetLivePusherGoodsListResult(
                httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                isSuccess: Boolean,
                livePusherGoodsList: LiveShoppingCartDataList? = null,
                statusError: StatusError? = null
        )
    }

    fun loadGoodsList(
            type: HttpRequestType?,
            liveSn: String?
    ) {
        val params = HashMap<String, String>()
        params["liveSn"] = "$liveSn"
        RxRequestUtil.get(RequestUrls.getLivePusherGoodsList, params, compositeDisposable, object : RxJsonHttpHandler<LiveShoppingCartDataList>() {
            override fun onSuccess(list: LiveShoppingCartDataList?) {
                cartData = list
                val quoteList = ArrayList<DealBatchRequestModel>()
                cartData?.items?.forEach {
                    // Only product-type goods are quoted; for example, a cart with one product P1
                    // and one other good yields a single quote request, for P1.
                    if (it.goodsType == LiveGoodsInfo.GOODS_TYPE_PRODUCT) {
                        quoteList.add(DealBatchRequestModel(it.goodsSn, it.financeType, it.financeSubType))
                    }
                }
                // With no product goods the quote step is skipped and the list is reported exactly
                // as fetched.
                if (quoteList.isEmpty()) {
                    view?.onGetLivePusherGoodsListResult(type, true, cartData, null)
                } else {
                    cartPresenter.queryLiveDetailWatchList(type, quoteList)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetLivePusherGoodsListResult(type, false, null, statusError)
            }
        })
    }

    override fun onQueryQuoteProductsResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            productList: List<DealProductNormalDataInfo>?,
            statusError: StatusError?
    ) {
        // Every item, product or not, gets the first quote whose productCode equals its goodsSn,
        // or null when none matches or productList is null.
        cartData?.items?.forEach {
            val quoteInfo: DealProductNormalDataInfo? = productList?.firstOrNull { productInfo ->
                productInfo.productCode == it.goodsSn
            }
            it.liveDetailProductInfo = quoteInfo
        }
        // Reported as a success whatever isSuccess and statusError the quote query returned.
        view?.onGetLivePusherGoodsListResult(requestType, true, cartData, null)
    }
}
