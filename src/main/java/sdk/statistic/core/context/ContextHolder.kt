package sdk.statistic.core.context

import android.app.Application
import statistic.tracker.StatisticTracker

/**
 * Gives the statistics code the application that StatisticTracker.init received.
 */
class ContextHolder private constructor() {
    val application: Application?
        get() = StatisticTracker.getApplication()

    companion object {
        val instance = ContextHolder()
    }
}
