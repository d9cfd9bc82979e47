package app.home.vipcards

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.HomeVipCardsContentInfo
import com.valvolin.common.model.StudyMissionTaskInfo

/**
 * Card model for exposure statistics; either part may be null.
 */
class RankCardModel (
    var studyPlanInfo: HomeVipCardsContentInfo? = null,
    var missionCardInfo:StudyMissionTaskInfo? = null
) : ExposureStatisticInfo() {
    /**
     * The statistic id comes from the mission card, not from studyPlanInfo.
     */
    override fun getColumnItemStatisticId(): String? {
        return missionCardInfo?.id.toString()
    }

    override fun getColumnCardItemIndex(): Int {
        return itemIndex
    }
}
