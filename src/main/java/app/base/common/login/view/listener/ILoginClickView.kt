package app.base.common.login.view.listener

/** The login page's answer to the one-key login screen's own buttons: the main action, and closing. */
interface ILoginClickView {
    fun onConfirm()

    fun onDismiss()
}
