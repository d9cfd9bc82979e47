/*
 * Wraps an optional study mission as an exposure-tracked card whose statistic id is the mission id
 * as text, or null when there is none.
 */
package app.home.topiccards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.TodayStudyPlanMissionInfo

//首页-今日学习计划-学习任务
class TodayStudyPlanMissionCard(
    var mission : TodayStudyPlanMissionInfo? = null
) :ExposureStatisticInfo(){

    override fun getColumnItemStatisticId(): String? {
        return mission?.id?.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
