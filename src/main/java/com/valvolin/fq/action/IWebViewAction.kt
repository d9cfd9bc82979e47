package com.valvolin.fq.action

/**
 * What a page hosting an H5 view offers to the JS bridge (ActionHelper): the page that started the
 * action (mContext) handles these web view requests.
 */
interface IWebViewAction {
    /** Opens redirectUrl, optionally keeping the current page as a float window. */
    fun webviewClickWithFloat(redirectUrl: String?, isOpenFloat: Boolean)

    /** Joins the lottery event of the page. */
    fun webviewLotteryJoin()

    /** Preloads the web view of task taskId. */
    fun webviewPreload(taskId: Int)

    /** Hides the web view of task taskId. */
    fun webviewHide(taskId: Int)

    /** Hands the play time (seekDuration) of the video to the page. */
    fun webivewTimeupdate(duration: Long)
}
