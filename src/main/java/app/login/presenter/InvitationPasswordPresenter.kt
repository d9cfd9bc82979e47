/*
 * Two parts share this class. The companion keeps a session token, a user id and a one-shot
 * recheck flag in static fields, so every instance and caller sees the same values. An instance
 * posts the invite password to saveAccountOrigin and hands the parsed result to the view. On
 * failure it first shows the error through BusinessUtils.
 */
package app.login.presenter

import com.google.gson.JsonObject
import com.valvolin.common.model.InvitationPasswordSaveResultModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import app.util.BusinessUtils
import login.callback.InvitationPasswordCallback

class InvitationPasswordPresenter(
    private var view: InvitationPasswordCallback? = null
) : BasePresenter<InvitationPasswordCallback>() {

    /**
     * These fields live for the whole process and are not reset when a presenter instance goes
     * away.
     */
    companion object {
        private var sessionToken: String? = null
        private var userId: String? = null
        private var needsRecheck: Boolean? = null

        /**
         * The check needs a login and a non-blank token and user id. For example, a logged-in user
         * with a token of "" gets false.
         */
        fun isLoggedInWithCredentials(): Boolean {
            return XbUserManager.isLogin()
                    && !getSessionToken().isNullOrBlank()
                    && !getUserId().isNullOrBlank()
        }

        fun getSessionToken(): String? = sessionToken

        fun getUserId(): String? = userId

        fun getNeedsRecheck(): Boolean? = needsRecheck

        fun setSessionToken(value: String?) {
            sessionToken = value
        }

        fun setUserId(value: String?) {
            userId = value
        }

        fun setNeedsRecheck(value: Boolean?) {
            needsRecheck = value
        }

        fun clearSessionToken() {
            setSessionToken(null)
        }

        /**
         * This sets the flag to false, not null, so after a clear getNeedsRecheck returns false
         * rather than null.
         */
        fun clearNeedsRecheck() {
            setNeedsRecheck(false)
        }

        /**
         * This reads and resets in one step. A stored true is returned once, and the next call
         * returns false. A null flag also gives false.
         */
        fun consumeNeedsRecheck(): Boolean {
            val shouldRecheck = getNeedsRecheck() == true
            clearNeedsRecheck()
            return shouldRecheck
        }
    }

    fun requestSaveInvitePassword(invitePwd: String?) {
        val jsonObject = JsonObject().apply {
            addProperty("invitePwd", invitePwd)
        }
        RxRequestUtil.post(
            RequestUrls.saveAccountOrigin,
            jsonObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<InvitationPasswordSaveResultModel>() {
                override fun onSuccess(data: InvitationPasswordSaveResultModel?) {
                    view?.onInvitationPasswordSaveResult(true, data)
                }

                // The error is shown here and also passed to the view, together with a null
                // result.
                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onInvitationPasswordSaveResult(false, null, statusError)
                }
            }
        )
    }
}
