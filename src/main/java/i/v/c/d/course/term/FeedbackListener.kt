/*
 * Receives the success flag and the optional error of a feedback submission.
 */
package i.v.c.d.course.term

import com.valvolin.common.network.entity.StatusError

interface FeedbackListener {

    fun onPostFeedBackResult(isSucc: Boolean, statusError: StatusError? = null)

}
