package live.detail.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveDetailPageModel

/**
 * Callers may omit arguments: requestType then defaults to LIST_INIT, and the model and error
 * default to null.
 */
interface LiveDetailPageListener {
    /**
     *@param requestType 当前请求类型
     *@param isSuccess 当前请求是否成功
     *@param liveDetailPageInfo 请求成功的数据实体模型
     *@param statusError isSuccess为false,该值不为空，用于展示请求失败，请求错误信息 为true,该值为空
     */
    fun onGetLiveDetailPageResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        liveDetailPageInfo: LiveDetailPageModel? = null,
        statusError: StatusError? = null
    )
}
