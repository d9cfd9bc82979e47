/*
 * Pairs course info with a mission task as an exposure item whose card index is the inherited
 * itemIndex.
 */
package app.home.vipcards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.HomeVipCardsContentInfo
import com.valvolin.common.model.StudyMissionTaskInfo

class RankCardModel (
    var courseInfo: HomeVipCardsContentInfo? = null,
    var missionInfo:StudyMissionTaskInfo? = null
) : ExposureStatisticInfo() {
    /**
     * The statistic id comes from the mission card, not from courseInfo.
     */
    override fun getColumnItemStatisticId(): String? {
        // Null when either missionInfo or its id is null; an id of 12 gives "12".
        return missionInfo?.id?.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
