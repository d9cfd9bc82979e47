/*
 * Singleton topic manager; createExposureStatisticUtil returns a new FeedListExposureUtil on each
 * call.
 */
package app.exposure.manager

import app.exposure.feed.FeedListExposureUtil
import com.valvolin.fq.statistic.exposure.AbsExposureStatisticManager
import com.valvolin.fq.statistic.exposure.util.AbsExposureStatisticUtil

object TopicExposureManager : AbsExposureStatisticManager() {
    override fun createExposureStatisticUtil(): AbsExposureStatisticUtil {
        return FeedListExposureUtil()
    }
}
