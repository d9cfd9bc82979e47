/*
 * Keeps search history and recommended hot keys as fastjson strings in SpUtil under two separate
 * keys, and also holds the hot keys in memory. Being an object, it shares one cache and one
 * compositeDisposable across every caller. loadHotKeys tries memory first, then SpUtil, then the
 * network. A forced reload answers from the cache and refreshes in the background. HotKeyCallback
 * routes every network reply into handleHotKeys, which caches successful results and reports the
 * outcome to whichever view was passed along.
 */
package app.search.presenter

import com.alibaba.fastjson.JSON
import com.valvolin.common.model.SearchHistoryListModel
import com.valvolin.common.model.SearchWord
import com.valvolin.common.model.SearchWordListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import i.v.c.d.u0.listener.SearchHotKeysResultListener
import app.util.BusinessUtils

object SearchWordPresenter : BasePresenter<Any?>() {

    /**
     * Filled either by loadCachedHotKeys from SpUtil or by cacheHotKeys after a successful
     * request. Once it is non-null, loadHotKeys never reads SpUtil again in this process.
     */
    private var cachedHotKeys: SearchWordListDataModel? = null

    //====================================搜索历史====================================//

    fun loadHistory(): MutableList<SearchWord>? {
        // Any parse error is swallowed and returns null, exactly like a missing or blank value.
        try {
            val strHistory = SpUtil.getStringValue("XB_SEARCH_HISTORY_KEYS")
            if (!strHistory.isNullOrBlank()) {
                return JSON.parseObject(strHistory, SearchHistoryListModel::class.java).searchWordList
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun saveHistory(historyKeys: MutableList<SearchWord>?) {
        // A null or empty list is ignored, so it leaves any previously saved history in place.
        // Only clearHistory removes it.
        if (historyKeys?.isNotEmpty() == true) {
            try {
                val strHistory = JSON.toJSONString(SearchHistoryListModel(historyKeys))
                SpUtil.setStringValue("XB_SEARCH_HISTORY_KEYS", strHistory)
            } catch (e: Exception) {
            }
        }
    }

    fun clearHistory() {
        SpUtil.removeKey("XB_SEARCH_HISTORY_KEYS")
    }

    //====================================推荐词====================================//

    fun loadHotKeys(view: SearchHotKeysResultListener?, forceReload: Boolean) {
        // The disk read happens only while the memory cache is empty. If SpUtil holds nothing
        // usable, cachedHotKeys stays null and the network branch runs.
        if (cachedHotKeys == null) {
            loadCachedHotKeys()
        }
        when {
            cachedHotKeys != null -> {
                view?.onGetSearchHotKeysResult(isSuccess = true, searchWordListDataModel = cachedHotKeys)
                // The refresh passes a null view, so the caller gets only the cached answer. The
                // new result just updates memory and SpUtil for the next call.
                if (forceReload) {
                    requestHotKeys(null)
                }
            }
            else -> requestHotKeys(view)
        }
    }

    fun release() {
        detachView()
    }

    fun loadCachedHotKeys() {
        try {
            val strHotKeys = SpUtil.getStringValue("XB_SEARCH_RECOMMEND_KEYS")
            if (!strHotKeys.isNullOrBlank()) {
                // The cache is replaced only when parsing succeeds. A parse error keeps the
                // previous value.
                cachedHotKeys = JSON.parseObject(strHotKeys, SearchWordListDataModel::class.java)
            }
        } catch (e: Exception) {
        }
    }

    fun cacheHotKeys(hotKeys: SearchWordListDataModel?) {
        if (hotKeys != null) {
            // Memory is updated before serializing, so if the write to SpUtil fails, the fresh
            // keys are still used for the rest of this process.
            cachedHotKeys = hotKeys
            try {
                val hotKeysAsString = JSON.toJSONString(hotKeys)
                SpUtil.setStringValue("XB_SEARCH_RECOMMEND_KEYS", hotKeysAsString)
            } catch (e: Exception) {
            }
        }
    }

    fun requestHotKeys(view: SearchHotKeysResultListener?) {
        // The request is sent with no query parameters and is tracked by the object's single
        // compositeDisposable.
        RxRequestUtil.get(RequestUrls.getSearchHotKeys, null, compositeDisposable,
                HotKeyCallback(view))
    }

    fun handleHotKeys(success: Boolean, hotKeys: SearchWordListDataModel?, error: StatusError?, view: SearchHotKeysResultListener?) {
        // Failures are reported to the view, so a screen with no cache still gets a callback when
        // the request fails.
        if (success && hotKeys != null) {
            cacheHotKeys(hotKeys)
            view?.onGetSearchHotKeysResult(isSuccess = true, searchWordListDataModel = hotKeys, statusError = error)
        } else {
            view?.onGetSearchHotKeysResult(isSuccess = false, searchWordListDataModel = null, statusError = error)
        }
    }

    //====================================HotKeyCallback====================================//

    class HotKeyCallback(private val view: SearchHotKeysResultListener?) : RxJsonHttpHandler<SearchWordListDataModel>() {

        override fun onSuccess(data: SearchWordListDataModel?) {
            // A reply whose hotWords is null is treated as a failure. It is not cached, and the
            // view gets isSuccess=false without an error.
            if (data?.hotWords != null) {
                handleHotKeys(true, data, null, view)
            } else {
                handleHotKeys(false, null, null, view)
            }
        }

        override fun onResponseError(statusError: StatusError?) {
            // The error is shown first and then handed on, so a view waiting with no cache still
            // gets its callback.
            BusinessUtils.showError(statusError)
            handleHotKeys(false, null, statusError, view)
        }

    }

}
