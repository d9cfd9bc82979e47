/*
 * Loads the five paged lists on a user's profile: answers, articles, feed, posts and questions.
 * Each is a GET keyed by userId and handed the presenter's compositeDisposable. Each method builds
 * a fresh string map, fires the request and maps the handler's two outcomes onto the matching
 * ProfileListView callback. requestType is echoed back so the view can tell an initial load from a
 * later page. Response errors go through BusinessUtils.showError before the view is told, and a
 * null view silently drops every result.
 */
package app.profile.presenter

import app.profile.view.ProfileListView
import app.util.BusinessUtils
import com.valvolin.common.model.ArticleRecourseListDataModel
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfoListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ProfileListPresenter(private var view: ProfileListView? = null) : BasePresenter<ProfileListView>() {
    /**
     * Cursor-paged: offsetId marks where the next page starts and size is sent as the page size.
     */
    fun loadProfileAnswerList(requestType: HttpRequestType?, userId: Long, offsetId: Long, size: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        map["size"] = size.toString()
        // Offsets of 0 or below are omitted, so 0 asks for the first page; offsetId 57 is sent as
        // "57".
        if (offsetId > 0) {
            map["offsetId"] = offsetId.toString()
        }
        RxRequestUtil.get(
            RequestUrls.getProfileAnswerList,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<PostListModel>() {
                override fun onSuccess(model: PostListModel?) {
                    // The whole PostListModel is passed on, and any non-null model counts as
                    // success even if it holds no posts.
                    if (model != null) {
                        view?.onGetProfileAnswerListResult(requestType, true, model)
                    } else {
                        view?.onGetProfileAnswerListResult(requestType, false, null, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is surfaced here first, so the view callback only has to update
                    // its list state.
                    BusinessUtils.showError(statusError)
                    view?.onGetProfileAnswerListResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            }
        )
    }

    /**
     * Page-number paging rather than an offset cursor. page is always sent, including 0 or
     * negative values.
     */
    fun loadProfileArticleList(requestType: HttpRequestType?, userId: Long, page: Int, size: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        map["page"] = page.toString()
        map["size"] = size.toString()
        RxRequestUtil.get(RequestUrls.getProfileArticleList, map, compositeDisposable, object : RxJsonHttpHandler<ArticleRecourseListDataModel>() {
            override fun onSuccess(model: ArticleRecourseListDataModel?) {
                // Only the items list reaches the view. A model without items is reported as
                // failure with no StatusError.
                if (model?.items != null) {
                    view?.onGetArticleListResult(requestType, true, model.items)
                } else {
                    view?.onGetArticleListResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                view?.onGetArticleListResult(
                    requestType,
                    false,
                    null,
                    statusError
                )
            }
        })
    }

    /**
     * Same cursor rules as the answer list, but the view receives the whole FeedDataInfoList.
     */
    fun loadProfileFeedAll(requestType: HttpRequestType?, userId: Long, offsetId: Long, size: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        map["size"] = size.toString()
        if (offsetId > 0) {
            map["offsetId"] = offsetId.toString()
        }
        RxRequestUtil.get(
            RequestUrls.getProfileFeedAll,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<FeedDataInfoList>() {
                override fun onSuccess(list: FeedDataInfoList?) {
                    // Success requires non-null items, yet the wrapper, not the items, is
                    // forwarded.
                    if (list?.items != null) {
                        view?.onGetProfileFeeAllListResult(requestType, true, list)
                    } else {
                        view?.onGetProfileFeeAllListResult(requestType, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onGetProfileFeeAllListResult(
                        requestType,
                        false,
                        statusError = statusError
                    )
                }
            }
        )
    }

    /**
     * Every parameter has a default, so a bare call asks for an initial load for userId 0 with
     * size "0" and no offsetId.
     */
    fun loadProfilePostList(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        userId: Long = 0,
        offsetId: Long = 0,
        size: Int = 0,
    ) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        // As in the other cursor-paged loaders, offsetId is left out unless it is positive.
        if (offsetId > 0) {
            map["offsetId"] = offsetId.toString()
        }
        map["size"] = size.toString()
        RxRequestUtil.get(
            RequestUrls.getProfilePostList,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<PostListModel>() {
                override fun onSuccess(model: PostListModel?) {
                    if (model != null) {
                        view?.onGetProfilePostListResult(requestType, true, model)
                    } else {
                        view?.onGetProfilePostListResult(requestType, false, null, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onGetProfilePostListResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            }
        )
    }

    /**
     * Cursor-paged like answers and posts, but the view receives only the question items.
     */
    fun loadProfileQuestionList(requestType: HttpRequestType?, userId: Long, offsetId: Long, size: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = userId.toString()
        map["size"] = size.toString()
        if (offsetId > 0) {
            map["offsetId"] = offsetId.toString()
        }
        RxRequestUtil.get(
            RequestUrls.getProfileQuestionList,
            map,
            compositeDisposable,
            object : RxJsonHttpHandler<QaaQuestionInfoListDataModel>() {
                override fun onSuccess(model: QaaQuestionInfoListDataModel?) {
                    // Only the model is null-checked, so a success call may carry a null items
                    // list to the view.
                    if (model != null) {
                        view?.onGetProfileQuestionListResult(requestType, true, model.items)
                    } else {
                        view?.onGetProfileQuestionListResult(requestType, false, null, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onGetProfileQuestionListResult(
                        requestType,
                        false,
                        null,
                        statusError
                    )
                }
            }
        )
    }
}
