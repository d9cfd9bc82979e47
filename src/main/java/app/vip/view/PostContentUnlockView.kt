/*
 * Callback for PostContentUnlockPresenter; contentId and position come back exactly as passed to
 * the request.
 */
package app.vip.view

import com.valvolin.common.network.entity.StatusError

/**
 * 请求解锁内容回调
 */
interface PostContentUnlockView {
    fun onPostContentUnlockResult(
        contentId: String? = null,
        position: Int = -1,
        isSuccess: Boolean,
        statusError: StatusError? = null
    )
}
