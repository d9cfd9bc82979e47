package app.course.view

import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * sortType is the caller's value passed back as given, so the view can tell which sort order the
 * items belong to.
 */
interface LiveHistoryTabListView {

    /**
     * 获取直播历史标签课程列表请求结果
     * @param requestType http请求类型
     * @param isSuccess 是否获取成功
     * @param items 课程列表
     * @param sortType 排序类型
     * @param statusError 错误原始
     */
    fun onGetLiveHistoryTabList(requestType: HttpRequestType? = null, isSuccess: Boolean, items: List<LiveListItemDataModel>? = null, sortType: Int = 0, statusError: StatusError? = null)
}
