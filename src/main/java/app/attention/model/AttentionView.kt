/*
 * Callbacks an AttentionPresenter uses to report follow, unfollow and follow-status results.
 * isSucc separates success from failure. On failure statusError carries the error and the status
 * model is null.
 */
package app.attention.model

import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface AttentionView {
    /**
     * 关注、取消关注
     */
    fun onPostAttentionPerson(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long = 0L,
        position: Int = -1,
        statusError: StatusError? = null
    )

    /**
     * 查询是否已经关注
     */
    fun onPostAttentionPersonStatus(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel? = null,
        statusError: StatusError? = null
    )
}
