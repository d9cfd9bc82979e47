package app.login.presenter

import android.content.Context
import com.valvolin.common.user_export.LoginListener
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.login.LoginBottomDialogActivity
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent

/**
 * Checks login and phone binding before running a callback.
 */
class LoginGuard(private val context: Context) {

    /**
     * Starts the phone binding page if the user hasn't bound a phone yet.
     * If already bound, invokes callback immediately.
     */
    fun ensureMobileBound(callback: LoginCallback? = null) {
        if (XbUserManager.isBoundMobile()) {
            callback?.onSuccess()
            return
        }
        // The callback runs only when the phone is already bound; nothing calls it after binding.
        context.startActivity(bindPhoneLoginDialogIntent(context))
    }

    /**
     * Starts the login page if the user isn't logged in yet.
     * If already logged in, invokes callback immediately.
     */
    fun requireLogin(callback: LoginCallback) {
        if (XbUserManager.isLogin()) {
            callback.onSuccess()
            return
        }
        // The listener is registered before the login page starts.
        LoginBottomDialogActivity.setListener(LoginListenerAdapter(callback))
        context.startActivity(loginIntent(context))
    }

    interface LoginCallback {
        fun onSuccess()
        fun onCancel()
    }

    private class LoginListenerAdapter(
        private val callback: LoginCallback
    ) : LoginListener {
        override fun onLoginBack(success: Boolean) {
            // A failed login calls neither onSuccess nor onCancel.
            if (success) callback.onSuccess()
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }

    companion object {
        /**
         * This class never reads or writes it.
         */
        @get:JvmName("pendingSourceValue")
        @set:JvmName("pendingSourceValue")
        var pendingSource: String? = null

        fun getPendingSource(): String? = pendingSource

        fun setPendingSource(source: String?) {
            pendingSource = source
        }
    }
}
