/*
 * Callback reporting a feedback submission's outcome, with an optional error.
 */
package app.feed.binding

import com.valvolin.common.network.entity.StatusError

interface FeedBackListener {
    fun onFeedBackReportResult(isSuccess: Boolean, statusError: StatusError? = null)
}
