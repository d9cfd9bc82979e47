/*
 * Exposure card holding a course list; every instance reports the same fixed statistic id,
 * StudyCourseCard, and its inherited itemIndex.
 */
package app.study.card

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.fq.model.CourseDisplayInfo

class StudyCourseCard @JvmOverloads constructor(
    var courseList: List<CourseDisplayInfo>? = null
) : ExposureStatisticInfo() {
    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return "StudyCourseCard"
    }
}
