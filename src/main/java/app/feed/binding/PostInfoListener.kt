/*
 * Callback delivering a fetched post; requestType defaults to LIST_INIT, and isSucc has no
 * default, so every call must pass it.
 */
package app.feed.binding

import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface PostInfoListener {
    fun onGetPostInfoResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSucc: Boolean,
        postInfo: PostInfo? = null,
        statusError: StatusError? = null
    )
}
