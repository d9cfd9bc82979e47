package sdk.statistic.core.service

import android.app.IntentService
import android.content.Intent
import xb.statistic.util.StatisticLog

/**
 * Base of the statistics services: each queued intent is handed to handleIntent on the service's
 * worker thread, logged under the subclass's tag.
 */
abstract class BaseIntentService(name: String) : IntentService(name) {

    abstract fun getLogTag(): String

    abstract fun handleIntent(intent: Intent?)

    override fun onHandleIntent(intent: Intent?) {
        StatisticLog.withTag(getLogTag()).debug("onHandleIntent")
        handleIntent(intent)
    }
}
