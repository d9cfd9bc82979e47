/*
 * Exposure statistic entry holding an optional UserCourseInfo list; it reports itemIndex as the
 * card index and the same fixed id as MyCourseExposureInfo.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.fq.model.UserCourseInfo

class MyCourseListExposureInfo(var userCourseList: List<UserCourseInfo>? = null) : ExposureStatisticInfo() {

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return "我的课程"
    }
}
