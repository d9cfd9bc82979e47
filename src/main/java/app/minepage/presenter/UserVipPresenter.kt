/*
 * Requests the user VIP info with no parameters. It forwards either the parsed model as a success
 * or the request error as a failure to a UserVipView. It sends the request without checking
 * whether the user is logged in.
 */
package app.minepage.presenter

import com.valvolin.common.model.MinePageUserVipInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class UserVipPresenter(private val view: UserVipView):BasePresenter<UserVipPresenter.UserVipView>() {

    fun requestUserVipInfo( type:HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getMineUserVipInfo,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<MinePageUserVipInfo>() {
                // data may be null here even though success is reported as true.
                override fun onSuccess(data: MinePageUserVipInfo?) {
                    view.onUserVipInfoResult(type, true, data)
                }
                override fun onResponseError(respError: StatusError?) {
                    view.onUserVipInfoResult(type, false, null, respError)
                }
            })
    }

    interface UserVipView{
        /**
         * type defaults to LIST_INIT, so a caller that leaves it out reports an initial load.
         */
        fun onUserVipInfoResult(
            type: HttpRequestType? = HttpRequestType.LIST_INIT,
            success: Boolean,
            vipInfo: MinePageUserVipInfo? = null,
            respError: StatusError? = null
        )
    }
}
