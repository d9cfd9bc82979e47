/*
 * Declares two results for claiming a StudyMissionTaskInfo, one for coins and one for a click.
 * cardPosition defaults to -1 and coinCount defaults to 0.
 */
package home.vip.callback

import com.valvolin.common.model.StudyMissionTaskInfo
import com.valvolin.common.network.entity.StatusError

interface MissionReceiveCallback {
    fun onPostMissionCoinReceiveResult(isSuccess: Boolean, missionInfo: StudyMissionTaskInfo? = null, cardPosition: Int = -1, coinCount: Int = 0, statusError: StatusError? = null)

    fun onPostMissionClickReceiveResult(isSuccess: Boolean, missionInfo: StudyMissionTaskInfo? = null, cardPosition: Int = -1, statusError: StatusError? = null)
}
