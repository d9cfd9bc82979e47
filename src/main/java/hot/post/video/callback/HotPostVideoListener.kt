/*
 * Declares the callback that delivers a hot post video list result to its receiver, with posts on
 * success or an error on failure.
 */
package hot.post.video.callback

import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * ClassName:      HotPostVideoListener
 * Description:    热门帖子视频回调
 */
interface HotPostVideoListener {
    fun onGetHotPostVideoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, postList: List<PostInfo>? = null, statusError: StatusError? = null)
}
