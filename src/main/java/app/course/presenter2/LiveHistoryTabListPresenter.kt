/*
 * Builds a JSON body of filter, sort and paging fields, posts it to the live history tag list
 * endpoint, and relays the outcome to the view. The caller's request type and sortType are passed
 * back unchanged in every callback, so the view can match a result to the load that asked for it.
 */
package app.course.presenter2

import app.course.view.LiveHistoryTabListView
import com.google.gson.JsonObject
import com.valvolin.common.model.LiveHistoryTabListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 直播详情页历史课程标签课程列表
 * @param mLiveHistoryTabListView view
 */
class LiveHistoryTabListPresenter(private var mLiveHistoryTabListView: LiveHistoryTabListView) : BasePresenter<LiveHistoryTabListView>() {

    /**
     * 查询直播历史标签课程列表
     * @param type http请求类型
     * @param id 用户id（idType为1时）或标签id，大于0时才传
     */
    fun loadLiveHistoryTabList(type: HttpRequestType?, id: Long, idType: Int, sortType: Int, pageNum: Int, pageSize: Int) {
        val body = JsonObject()
        // The id is sent only when positive; zero or a negative value omits both keys. idType 1
        // sends it as userId, and any other idType sends it as labelId.
        if (id > 0) {
            if (idType == 1) {
                body.addProperty("userId", id.toString())
            } else {
                body.addProperty("labelId", id.toString())
            }
        }
        // Only sortType 1 maps to "1"; any other value, such as 2 or -1, is sent as "0", though
        // the view still receives the caller's raw sortType.
        if (sortType == 1) {
            body.addProperty("sortType", "1")
        } else {
            body.addProperty("sortType", "0")
        }
        body.addProperty("pageNum", pageNum.toString()) // 请求页码
        body.addProperty("pageSize", pageSize.toString()) // 每页条数

        val url = RequestUrls.getLiveHistoryTabList
        RxRequestUtil.post(url, body.toString(), compositeDisposable, object : RxJsonHttpHandler<LiveHistoryTabListModel>() {
            override fun onSuccess(model: LiveHistoryTabListModel?) {
                super.onSuccess(model)
                // Any non-null model is success, even when its items list is null or empty.
                if (model != null) {
                    mLiveHistoryTabListView.onGetLiveHistoryTabList(type, true, model.items, sortType)
                } else {
                    mLiveHistoryTabListView.onGetLiveHistoryTabList(type, false, null, sortType)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                mLiveHistoryTabListView.onGetLiveHistoryTabList(type, false, null, sortType, statusError)
            }
        })
    }
}
