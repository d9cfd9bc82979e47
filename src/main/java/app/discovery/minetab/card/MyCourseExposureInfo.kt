/*
 * Exposure statistic entry that reports its itemIndex as the card index, together with a fixed
 * statistic id.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.ExposureStatisticInfo

class MyCourseExposureInfo : ExposureStatisticInfo() {


    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }

    override fun getColumnItemStatisticId(): String? {
        return "我的课程"
    }
}
