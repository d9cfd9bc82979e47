/*
 * Callbacks through which CourseTermPresenter reports the loading of course term lists and the
 * updating of terms.
 */
package i.v.c.d.course.term

import com.valvolin.common.model.CommodityGoodsInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface CourseTermListener {

    fun onGetCourseTermGoodsListResult(
        httpRequestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSucc: Boolean = false,
        goods: List<CommodityGoodsInfo>? = null,
        statusError: StatusError? = null,
    )

    /**
     * Both positions default to -1, and the update request echoes them back.
     */
    fun onPostUpdateCourseTermResult(
        isSucc: Boolean = false,
        goodsInfoPosition: Int = -1,
        selectPosition: Int = -1,
        statusError: StatusError? = null,
    )

}
