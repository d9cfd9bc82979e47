package login.callback

/**
 * Two callbacks, one for confirming an action and one for dismissing it.
 */
interface ActionCallback {
    fun onConfirm()
    fun onDismiss()
}
