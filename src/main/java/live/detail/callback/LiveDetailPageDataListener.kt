package live.detail.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveDetailPageDataHolder

/**
 * 直播间数据监听
 */
interface LiveDetailPageDataListener {

    /**
     *@param requestType 当前请求类型
     *@param isSuccess 是否请求成功
     *@param liveDetailPageDataHolder 直播间数据实体模型
     *@param statusError isSuccess为false,该值不为空，用于展示请求失败，请求错误信息 为true,该值为空
     */
    fun onGetLiveDetailPageDataHolderResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        liveDetailPageDataHolder: LiveDetailPageDataHolder?,
        statusError: StatusError?
    )
}
