package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import deal.watch.callback.WatchGroupCallback

/**
 * Sends group create, delete and rename requests and reports each result to the view. The local
 * group list is not changed here.
 */
class WatchGroupPresenter(private var view: WatchGroupCallback?) : BasePresenter<WatchGroupCallback>() {

    fun createGroup(name: String?, watchlistType: Int) {
        var jsonObject = JSONObject()
        jsonObject.put("groupName", name)
        // The watchlist type is sent as a string, and so are group ids below.
        jsonObject.put("watchlistType", watchlistType.toString())
        RxRequestUtil.post(
            RequestUrls.postWatchGroupCreate,
            jsonObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<WatchTabPageGroupInfo>() {
                override fun onSuccess(data: WatchTabPageGroupInfo?) {
                    // A success with no body is reported as a failure without an error and is not
                    // passed to BusinessUtils.showError.
                    data?.let {
                        view?.onWatchGroupCreateResult(true, data)
                    } ?: view?.onWatchGroupCreateResult(false, null)
                }

                override fun onResponseError(mError: StatusError?) {
                    // Errors go to BusinessUtils.showError before the view is told.
                    BusinessUtils.showError(mError)
                    view?.let { view ->
                        view.onWatchGroupCreateResult(false, null, mError)
                    }
                }
            })
    }

    fun deleteGroup(groupInfo: WatchTabPageGroupInfo?) {
        var jsonObject = JSONObject()
        // With a null groupInfo, Kotlin's null toString sends the text "null" as the id.
        jsonObject.put("groupId", groupInfo?.groupId.toString())
        RxRequestUtil.post(
            RequestUrls.postWatchGroupDelete,
            jsonObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onResponseError(mError: StatusError?) {
                    BusinessUtils.showError(mError)
                    view?.let { view ->
                        view.onWatchGroupDeleteResult(false, groupInfo, statusError = mError)
                    }
                }

                override fun onSuccess(data: Any?) {
                    // Deletion counts as done only when the response carries data. An empty body
                    // reports failure, with the group still passed back.
                    data?.let {
                        view?.onWatchGroupDeleteResult(true, groupInfo)
                    } ?: view?.onWatchGroupDeleteResult(false, groupInfo)
                }
            })
    }

    fun updateGroupName(groupInfo: WatchTabPageGroupInfo?, newName: String?) {
        var jsonObject = JSONObject()
        jsonObject.put("groupId", groupInfo?.groupId.toString())
        jsonObject.put("groupName",newName)
        RxRequestUtil.post(
            RequestUrls.postWatchGroupNameUpdate,
            jsonObject.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onResponseError(mError: StatusError?) {
                    BusinessUtils.showError(mError)
                    view?.let { view ->
                        view.onWatchGroupUpdateNameResult(false, groupInfo, newName, statusError = mError)
                    }
                }

                override fun onSuccess(data: Any?) {
                    // Same rule as deletion. The new name is passed back on both outcomes.
                    data?.let {
                        view?.onWatchGroupUpdateNameResult(true, groupInfo, newName)
                    } ?: view?.onWatchGroupUpdateNameResult(false, groupInfo, newName)
                }
            })
    }
}
