/*
 * Prepare result callback; the error code defaults to 0 and the message to null.
 */
package app.live.callback

interface LivePrepareListener {

    public fun onLivePrepareResult(code: Boolean, errorCode: Int = 0, errorMsg: String? = null)
}
