/*
 * Callbacks through which ProfileListPresenter delivers each profile list. Every one takes
 * requestType, an isSuccess flag, an optional payload and an optional StatusError. Answer and post
 * lists arrive as whole PostListModel wrappers and the feed as FeedDataInfoList, while articles
 * and questions arrive as bare item lists.
 */
package app.profile.view

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.FeedDataInfoList
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ProfileListView {
    fun onGetProfileAnswerListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        postListModel: PostListModel? = null,
        statusError: StatusError? = null,
    )

    fun onGetProfilePostListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        postListModel: PostListModel? = null,
        statusError: StatusError? = null,
    )

    /**
     * Unlike the others, requestType defaults to null rather than LIST_INIT here, and the list
     * type is mutable.
     */
    fun onGetArticleListResult(
        requestType: HttpRequestType? = null,
        isSuccess: Boolean,
        articleList: MutableList<ArticleInfo>? = null,
        statusError: StatusError? = null,
    )

    fun onGetProfileFeeAllListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        feedDataInfoList: FeedDataInfoList? = null,
        statusError: StatusError? = null,
    )

    fun onGetProfileQuestionListResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        qaaInfoList: List<QaaQuestionInfo>? = null,
        statusError: StatusError? = null,
    )
}
