/*
 * Posts a score addition for a product, chapter and resource, built as a Gson JsonObject, and
 * reports to scoreView. A response without a body counts as failure with neither model nor error.
 */
package fq.note.presenter

import com.google.gson.JsonObject
import com.valvolin.common.model.ScoreAddModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import fq.note.listener.ScoreAddListener

class ScorePresenter(val scoreView: ScoreAddListener?) : BasePresenter<ScoreAddListener>() {

    fun postAddScore(creditOperate: String, productId: Long, chapterId: Long, resourceId: Long) {
        // The body carries only productId, chapterId and resourceId, and creditOperate is not
        // written into it.
        val jsonObject = JsonObject()
        jsonObject.addProperty("productId", productId)
        jsonObject.addProperty("chapterId", chapterId)
        jsonObject.addProperty("resourceId", resourceId)
        val url = RequestUrls.postAddScore
        val jsonString = jsonObject.toString()
        RxRequestUtil.post(url, jsonString, compositeDisposable, object : RxJsonHttpHandler<ScoreAddModel>(){
            override fun onSuccess(model: ScoreAddModel?) {
                // A success callback with no model is reported as isSucc false, so listeners must
                // not treat false as always carrying a StatusError.
                if(null == model){
                    scoreView?.onPostScoreAddResult(false)
                }else{
                    scoreView?.onPostScoreAddResult(true, model)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                scoreView?.onPostScoreAddResult(false, null, statusError)
            }
        })
    }
}
