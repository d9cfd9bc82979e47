/*
 * Loads an index's valuation rating and then the latest article for that index plate, attaches the
 * article to the rating, and reports both through one IndexAnalysisRatingResult callback. The
 * rating request starts the chain; the article request runs only after a non-null rating, so the
 * listener hears once per successful rating, after the second request ends.
 */
package app.finance.presenter

import com.valvolin.common.model.ArticleRecourseListDataModel
import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.fund.callback.IndexRatingListener

/**
 * 估值评级
 */
class IndexRatingPresenter(private val presentedView: IndexRatingListener) : BasePresenter<IndexRatingListener>() {

    fun loadLatestArticle(requestType: HttpRequestType?, symbol: String?, indexRating: IndexRatingModel?) {
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()
        RxRequestUtil.get(RequestUrls.getLatestArticleByIndexPlate, params, compositeDisposable, object : RxJsonHttpHandler<ArticleRecourseListDataModel>() {

            override fun onSuccess(data: ArticleRecourseListDataModel?) {
                // Only the first article is used; a null or empty list leaves the rating's article
                // field as it was.
                data?.items?.firstOrNull()?.let { indexRating?.ratingArticleInfo = it }
                presentedView.onGetIndexAnalysisRatingResult(requestType, true, indexRating, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                // An article failure still reports success with the rating and no error, so a
                // missing article never turns the whole rating into a failure.
                presentedView.onGetIndexAnalysisRatingResult(requestType, true, indexRating, null)
            }

        })
    }

    /**
     * 加载指数分析评级数据
     *
     * @param requestType 请求类型
     */
    fun loadIndexAnalysisRating(requestType: HttpRequestType?, symbol: String?) {
        // A null symbol is sent as the text "null".
        val params = HashMap<String, String>()
        params["symbol"] = symbol.toString()

        RxRequestUtil.get(RequestUrls.getIndexAnalysisRating, params, compositeDisposable, object : RxJsonHttpHandler<IndexRatingModel>() {

            override fun onSuccess(data: IndexRatingModel?) {
                // A null body reports failure with no error; a rating is passed on to the article
                // request, so success is reported only from loadLatestArticle.
                if (null != data) {
                    loadLatestArticle(requestType, symbol, data)
                } else {
                    presentedView.onGetIndexAnalysisRatingResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                // A failed rating request ends the chain here, with no article request.
                presentedView.onGetIndexAnalysisRatingResult(requestType, false, null, statusError)
            }

        })
    }

}
