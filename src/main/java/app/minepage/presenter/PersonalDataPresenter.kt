/*
 * Requests the personal data counts for a given user id and reports the outcome to a nullable
 * view. With a null view, the response is dropped.
 */
package app.minepage.presenter

import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.minetab.callback.PersonalDataCountCallback

class PersonalDataPresenter(private var view: PersonalDataCountCallback?):BasePresenter<PersonalDataCountCallback>() {

    fun requestPersonalDataCount(
        type: HttpRequestType?,
        userId: Long
    ) {
        // The id is sent as a string under the key userId in the request map.
        val map = hashMapOf("userId" to userId.toString())

        RxRequestUtil.get(RequestUrls.getPersonalDataCount,
                map,compositeDisposable,
                object : RxJsonHttpHandler<PersonalDataCountModel>() {

                    override fun onSuccess(data: PersonalDataCountModel?) {
                        // A null body is reported as a failure with neither model nor error. The
                        // other presenters here instead pass a null model through as a success.
                        if(data != null){
                            view?.onGetPersonalDataCountResult(type, true,data)
                        }else{
                            view?.onGetPersonalDataCountResult(type, false)
                        }

                    }

                    override fun onResponseError(respError: StatusError?) {
                        view?.onGetPersonalDataCountResult(type, false, null, respError)
                    }
                })

    }
}
