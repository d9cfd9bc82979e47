/*
 * Callback through which ContentUnlockedPresenter delivers the unlock-state result; defaults let
 * callers omit the model and the error on failure.
 */
package app.vip.view

import com.valvolin.common.model.ContentUnlockedModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 获取解锁内容的回调
 */
interface ContentUnlockedView {
    fun onGetContentUnlockedResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        unlockedInfo: ContentUnlockedModel? = null,
        statusError: StatusError? = null
    )
}
