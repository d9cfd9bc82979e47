/*
 * Reports a post deletion result; postId defaults to 0L and the error to null.
 */
package app.feed.binding

import com.valvolin.common.network.entity.StatusError

interface PostDeleteListener {
    fun onPostDeleteResult(postId: Long = 0L, isSuccess: Boolean, statusError: StatusError? = null)
}
