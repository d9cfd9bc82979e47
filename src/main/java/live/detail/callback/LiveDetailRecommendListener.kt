package live.detail.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveRecommendInfo

// 直播间推荐页相关监听
interface LiveDetailRecommendListener {
    /**
     * <p>
     * @param [requestType] 当前请求类型
     * @param [isSuccess] 当前请求是否成功
     * @param [liveDetailPageRecommendInfo] 请求成功的数据实体模型
     * @param [statusError] 请求失败的错误信息
     * </p>
     */
    fun onGetLiveDetailPageRecommendResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        liveDetailPageRecommendInfo: LiveRecommendInfo? = null,
        statusError: StatusError? = null
    )
}
