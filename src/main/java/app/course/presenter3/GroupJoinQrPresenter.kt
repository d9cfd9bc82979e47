/*
 * Fetches the join-group QR information for a course product and reports it through
 * FlowJoinGroupCallback. Unlike the list loaders, no request type is taken or echoed. The callback
 * gets only a success flag, the UserJoinGroupInfo on success and the StatusError on a response
 * error.
 */
package app.course.presenter3

import app.course.view2.FlowJoinGroupCallback
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.fq.model.UserJoinGroupInfo

/**
 * description: 加入群二维码信息
 */
class GroupJoinQrPresenter(
    private val view: FlowJoinGroupCallback?
) : BasePresenter<FlowJoinGroupCallback>() {

    fun loadGroupJoinQr(courseProductId: Long) {
        val params = HashMap<String, String>()
        params["courseProductId"] = courseProductId.toString()
        RxRequestUtil.get(RequestUrls.getFlowInfoQr, params, compositeDisposable,
            object : RxJsonHttpHandler<UserJoinGroupInfo>() {
                override fun onSuccess(info: UserJoinGroupInfo?) {
                    // Any non-null body counts as success, and none of its fields are checked
                    // here.
                    if (info == null) {
                        view?.onGetFlowUserJoinGroupResult(false)
                    } else {
                        view?.onGetFlowUserJoinGroupResult(true, info)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onGetFlowUserJoinGroupResult(false, null, statusError)
                }
            })
    }
}
