/*
 * Instantiable manager, not a singleton; each createExposureStatisticUtil call yields a new
 * FeedListExposureUtil.
 */
package app.exposure.manager

import app.exposure.feed.FeedListExposureUtil
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.util.AbsExposureStatisticUtil

class DefaultExposureManager : AbsExposureStatisticManager() {
    override fun createExposureStatisticUtil(): AbsExposureStatisticUtil {
        return FeedListExposureUtil()
    }
}
