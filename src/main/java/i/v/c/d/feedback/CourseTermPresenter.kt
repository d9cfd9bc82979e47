/*
 * Loads the goods list of course terms and posts a term change, reporting each outcome to a
 * CourseTermListener. Both requests go through RxRequestUtil with the BasePresenter's
 * compositeDisposable. Each handler turns a success or a response error into exactly one listener
 * call.
 */
package i.v.c.d.feedback

import i.v.c.d.course.term.CourseTermListener
import com.google.gson.JsonObject
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseGoodsInfoList

/**
 * Results go to the courseTermView passed in here, and when it is null every outcome is dropped
 * silently.
 */
class CourseTermPresenter(
    private var courseTermView: CourseTermListener? = null
) : BasePresenter<CourseTermListener>() {

    /**
     * An absent skuSn leaves the query map empty, so the parameter is not sent at all.
     */
    fun loadCourseTermGoods(type: HttpRequestType? = HttpRequestType.LIST_INIT, skuSn: String? = null) {
        val params = HashMap<String, String>().apply {
            skuSn?.let {
                put("skuSn", it)
            }
        }
        RxRequestUtil.get(RequestUrls.getCourseTermGoodsList, params, compositeDisposable,
            object : RxJsonHttpHandler<CourseGoodsInfoList?>() {
                override fun onSuccess(model: CourseGoodsInfoList?) {
                    // Null items report failure without a StatusError, while an empty list still
                    // counts as success.
                    if (model?.items == null) {
                        courseTermView?.onGetCourseTermGoodsListResult(type, false)
                    } else {
                        courseTermView?.onGetCourseTermGoodsListResult(type, true, goods = model.items)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    courseTermView?.onGetCourseTermGoodsListResult(type, false, null, statusError)
                }

            })
    }

    /**
     * Only courseProductId, path and termId form the JSON body. goodsInfoPosition and
     * selectPosition stay local and are handed back so the view can find the rows to update.
     */
    fun updateCourseTerm(courseProductId: Long, path: Int, termId: Long, goodsInfoPosition: Int, selectPosition: Int) {
        val requestBody = JsonObject().apply {
            addProperty("courseProductId", courseProductId)
            addProperty("path", path)
            addProperty("termId", termId)
        }
        RxRequestUtil.post(RequestUrls.postUpdateCourseTerm, requestBody.toString(), compositeDisposable,
            object : RxJsonHttpHandler<NoneDataModel?>() {
                // Success is reported whatever the model contains.
                override fun onSuccess(model: NoneDataModel?) {
                    courseTermView?.onPostUpdateCourseTermResult(true, goodsInfoPosition, selectPosition)
                }

                override fun onResponseError(statusError: StatusError?) {
                    courseTermView?.onPostUpdateCourseTermResult(
                        false,
                        goodsInfoPosition,
                        selectPosition,
                        statusError = statusError
                    )
                }

            })
    }


}
