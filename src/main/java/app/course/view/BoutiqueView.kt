/*
 * Callback contract for the featured course load; model and error default to null, so failures may
 * omit both.
 */
package app.course.view

import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.CourseDisplayInfoListModel

interface BoutiqueView {

    /**
     * 获取首页精品课程请求结果
     * @param isSuccess 是否获取成功
     * @param model 课程列表model
     */
    fun onGetCourseBoutiqueViewResult(isSuccess: Boolean, model: CourseDisplayInfoListModel? = null, error: StatusError? = null)
}
