/*
 * Sends two mission-claim POST requests and reports each outcome to the callback view. Each method
 * builds a JSON body holding only an "id" and posts it through RxRequestUtil with the presenter's
 * compositeDisposable. It then hands the result to the view along with the caller's position
 * arguments, so the view can update the matching row. On a response error, the error is shown to
 * the user first and then passed to the view.
 */
package app.home.vip.tab

import com.google.gson.JsonObject
import com.valvolin.common.model.BooleanResModel
import com.valvolin.common.model.StudyMissionTaskInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import home.vip.callback.MissionReceiveCallback

class MissionReceivePresenter(private var view: MissionReceiveCallback?) : BasePresenter<MissionReceiveCallback>() {

    /**
     * 模块任务 - 点击领取按钮
     */
    fun postClickReceive(task: StudyMissionTaskInfo?, index: Int) {
        // 请求
        val data = JsonObject()
        data.addProperty("id", task?.id)
        val url = RequestUrls.postMissionClickReceive
        RxRequestUtil.post(url, data.toString(), compositeDisposable, object : RxJsonHttpHandler<BooleanResModel>() {
            override fun onSuccess(model: BooleanResModel?) {
                // Success is reported only when res is exactly true. A null model or a null res
                // counts as failure, and no error is attached in that case.
                view?.onPostMissionClickReceiveResult(model?.res == true, task, index, null)
            }

            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                // The StatusError is passed on as well. The view can then tell a failed request
                // (error set) from a server answer of false (error null).
                view?.onPostMissionClickReceiveResult(false, task, index, error)
            }
        })
    }

    /**
     * 模块领取 - 领取金币
     */
    fun postCoinReceive(id: Long, position: Int, index: Int) {
        val data = JsonObject()
        data.addProperty("id", id)
        val url = RequestUrls.postMissionCoinReceive
        RxRequestUtil.post(url, data.toString(), compositeDisposable, object : RxJsonHttpHandler<StudyMissionTaskInfo>() {
            override fun onSuccess(model: StudyMissionTaskInfo?) {
                // A null body counts as failure: the view gets false and no task, with a null
                // error, unlike the onResponseError path.
                if (model == null) {
                    view?.onPostMissionCoinReceiveResult(false, null, position, index, null)
                } else {
                    view?.onPostMissionCoinReceiveResult(true, model, position, index, null)
                }
            }

            override fun onResponseError(error: StatusError?) {
                BusinessUtils.showError(error)
                view?.onPostMissionCoinReceiveResult(false, null, position, index, error)
            }
        })
    }
}
