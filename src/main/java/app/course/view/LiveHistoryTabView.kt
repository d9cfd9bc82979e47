/*
 * Callback contract for the live history tag load; requestType defaults to LIST_INIT, and the
 * model and statusError default to null, so callers pass only what applies.
 */
package app.course.view

import com.valvolin.common.model.LiveHistoryTabModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface LiveHistoryTabView {

    /**
     * 获取直播详情页历史课程标签请求结果
     * @param requestType http请求类型
     * @param isSuccess 是否获取成功
     * @param liveHistoryTabModel liveHistoryTabModel
     */
    fun onGetLiveHistoryTab(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, liveHistoryTabModel: LiveHistoryTabModel? = null, statusError: StatusError? = null)
}
