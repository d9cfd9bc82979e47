/*
 * Exposure statistic record that adds a read-only user rank field initialized to null.
 */
package app.watch.card.exposure

import com.valvolin.common.model.ExposureStatisticInfo
import com.valvolin.common.model.UserActiveRankInfo

class UserRankExposureInfo : ExposureStatisticInfo() {
    val rankInfo: UserActiveRankInfo? = null
}
