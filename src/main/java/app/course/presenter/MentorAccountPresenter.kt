/*
 * Fetches the mentor account list with a GET that has no parameters and hands the outcome to the
 * view passed at construction. onSuccess forwards the parsed model as it is, including null, with
 * isSucc true; onResponseError reports false, no list and the StatusError.
 */
package app.course.presenter

import com.valvolin.common.model.MentorAccountListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class MentorAccountPresenter(val iView: MentorAccountView) :
    BasePresenter<MentorAccountPresenter.MentorAccountView>() {

    fun loadMentorAccounts() {
        RxRequestUtil.get(RequestUrls.getMentorAccounts, null,
            compositeDisposable, object : RxJsonHttpHandler<MentorAccountListModel>() {
                override fun onSuccess(data: MentorAccountListModel?) {
                    iView.onGetMentorAccountsResult(true, data)
                }

                override fun onResponseError(error: StatusError?) {
                    iView.onGetMentorAccountsResult(false, null, error)
                }
            })
    }

    /**
     * Implemented by the screen that shows accounts; the list and the error default to null, so
     * callers reporting success may omit the error.
     */
    interface MentorAccountView {
        fun onGetMentorAccountsResult(
            isSucc: Boolean, accountList: MentorAccountListModel? = null,
            statusError: StatusError? = null
        )
    }
}
