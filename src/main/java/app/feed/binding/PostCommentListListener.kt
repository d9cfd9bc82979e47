/*
 * Callback delivering a list of post comments; requestType defaults to LIST_INIT and orderType to
 * -1, while isSucc and isSwitchOrder have no default and must always be passed.
 */
package app.feed.binding

import com.valvolin.common.model.PostCommentInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface PostCommentListListener {
    //获取评论列表
    fun onGetPostCommentResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSucc: Boolean,
        postCommentList: MutableList<PostCommentInfo>? = null,
        orderType: Int = -1,
        isSwitchOrder: Boolean,
        statusError: StatusError? = null
    )
}
