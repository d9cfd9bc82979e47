package statistic.tracker

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import app.statistic.StatisticHelper
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.xbstatistic.db.StatisticDBHandler
import com.valvolin.xbstatistic.logs.CommonStatisticBatchLogItem
import com.valvolin.xbstatistic.logs.StatisticLogItem
import com.valvolin.xbstatistic.rajava.StatisticRxJava
import com.valvolin.xbstatistic.service.StatisticSendService
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatisticStoreTest {

    @Before
    fun setUp() {
        // Background work of the statistics library runs inline, so the store can be read at once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        StatisticTracker.init(RuntimeEnvironment.getApplication(), StatisticConfig())
        // The store is one database for the whole JVM: events of tests that ran the app before are left out.
        StatisticDBHandler.deleteAll2()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun trackedEventIsStoredReadBackAndSettledByTheUploadResult() {
        // Robolectric's network is a mobile one.
        NetworkUtils.initNetworkType(RuntimeEnvironment.getApplication())
        // The item StatisticManager.track builds: event sn, token, header params, event variables.
        val event = StatisticLogItem("kLineButtonClick").setToken("token-1")
            .addParams(mapOf("userId" to "42"))
            .addEventVariables(mapOf("symbol" to "600000", "buttonName" to "MACD"))
        StatisticTracker.track2(event)
        // An item without an event sn is dropped.
        StatisticTracker.track2(StatisticLogItem(""))

        val stored = StatisticHelper.readWaitingLogs()
        assertEquals(1, stored.size)
        val item = stored[0]
        assertEquals("kLineButtonClick", item.eventSn)
        assertEquals("token-1", item.token)
        assertEquals("42", item.defaultVariable["userId"])
        assertEquals("android", item.defaultVariable["platform"])
        assertEquals("4g", item.defaultVariable["network_type"])
        assertEquals(mapOf<String, Any>("symbol" to "600000", "buttonName" to "MACD"), item.eventVariable)
        assertFalse(item.businessParam.isNeedRealTimeReport)
        assertEquals(1, item.businessParam.sendStatus)
        // The tracker clears the app's item once it is handed over.
        assertTrue(event.eventVariables.isEmpty())

        // Upload payload: the events without the store's bookkeeping.
        val batch = CommonStatisticBatchLogItem().apply { logItemList.add(item) }
        val json = batch.toStatisticJsonString()!!
        assertTrue(json.contains("kLineButtonClick"))
        assertFalse(json.contains("businessParam"))

        // A failed upload puts the row back to waiting with one more failure counted.
        item.businessParam.sendStatus = 2
        StatisticRxJava(batch).onResult(false, json)
        val retried = StatisticHelper.readWaitingLogs().single()
        assertEquals(item.businessParam.id, retried.businessParam.id)
        assertEquals(1, retried.businessParam.sendFailTimes)

        // A successful upload removes it from the store.
        StatisticRxJava(CommonStatisticBatchLogItem().apply { logItemList.add(retried) }).onResult(true, json)
        assertTrue(StatisticHelper.readWaitingLogs().isEmpty())
    }

    @Test
    fun realTimeEventThatFailsToSendWaitsInTheStore() {
        // Offline, so the send fails; the event is kept to go up with the next upload.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val item = StatisticHelper.buildLogItem(StatisticLogItem("liveEnter"), false)
        Robolectric.buildService(StatisticSendService::class.java).create().get()
            .handleIntent(Intent().putExtra("EXTRA_STATISTIC_LOG", item))
        assertEquals(listOf("liveEnter"), StatisticHelper.readWaitingLogs().map { it.eventSn })
    }
}
