/*
 * Posts a goods-receive request and reports its outcome to the view given at construction. Only
 * goodsType is sent to the server; isAutoReceiveMember stays local and is echoed back with
 * goodsType in both callbacks, so the view can match each answer to the call that made it.
 */
package app.landing.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.XbGoodsReceiveResultModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class GoodsReceivePresenter(private val iView: GoodsReceiveView) :
    BasePresenter<GoodsReceivePresenter.GoodsReceiveView>(){

    fun receiveGoods(goodsType: Int? = 0, isAutoReceiveMember: Boolean = false){
        val obj = JSONObject()
        // A null goodsType becomes the text "null" through toString, and 3 becomes "3", so this
        // field is always sent as a string.
        obj["goodsType"] = goodsType.toString()
        RxRequestUtil.post(
            RequestUrls.postGoodsReceive,
            obj.toJSONString(),
            compositeDisposable,
            object : RxJsonHttpHandler<XbGoodsReceiveResultModel?>(){
                override fun onSuccess(response: XbGoodsReceiveResultModel?) {
                    super.onSuccess(response)
                    iView.onXbGoodsReceiveResult(true, goodsType, response, isAutoReceiveMember, null)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    iView.onXbGoodsReceiveResult(false, goodsType,null,isAutoReceiveMember,statusError)
                }
            }
        )
    }

    interface GoodsReceiveView{
        fun onXbGoodsReceiveResult(isSuccess: Boolean, goodsType: Int? = 0, xbReceiveResultModel: XbGoodsReceiveResultModel? = null, isAutoReceiveMember: Boolean = false, statusError: StatusError? = null)

    }
}
