/*
 * Receives the feedback lookup and submission results; statusError defaults to null and is set
 * only on request errors.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError

interface AppraisalCallback {
    fun onGetIsAppraisedResult(isSucc: Boolean, isAppraised: Boolean, statusError: StatusError? = null)

    fun onRequestFeedBackResult(isSucc: Boolean, feedBackType: Int, statusError: StatusError? = null)
}
