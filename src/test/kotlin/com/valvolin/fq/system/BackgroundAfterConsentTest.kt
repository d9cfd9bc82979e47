package com.valvolin.fq.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.navigation.CrashHandler
import com.valvolin.common.model.EventCheckPermissionSucc
import com.valvolin.common.utils.NetworkUtils
import host.AppRunner
import host.Screens
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeoutException

@RunWith(AppRunner::class)
class BackgroundAfterConsentTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun afterConsentTheNetworkWatcherReportsChangesAndCrashesGoOnToTheHandlerBefore() {
        val crashes = mutableListOf<String>()
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val before = Thread.UncaughtExceptionHandler { t, _ -> crashes += t.name }
        Thread.setDefaultUncaughtExceptionHandler(before)
        // The agreement given: the splash posts this and the app starts what waited for consent.
        EventBus.getDefault().post(EventCheckPermissionSucc())
        Screens.settle(500)

        // The crash handler stands first and hands crashes on, except a finalizer watchdog's time-out.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertSame(CrashHandler.getInstance(), handler)
        handler!!.uncaughtException(Thread("FinalizerWatchdogDaemon"), TimeoutException())
        handler.uncaughtException(Thread("worker"), IllegalStateException("boom"))
        assertEquals(listOf("worker"), crashes)
        // Consent given again in the same process (the splash opened once more): crashes still go on, no loop.
        EventBus.getDefault().post(EventCheckPermissionSucc())
        handler.uncaughtException(Thread("worker"), IllegalStateException("boom"))
        assertEquals(listOf("worker", "worker"), crashes)
        Thread.setDefaultUncaughtExceptionHandler(original)

        // The network watcher (the emulated network starts on mobile data): to Wi-Fi, then the same again (nothing new).
        val changes = mutableListOf<Pair<Int, Int>>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                changes += intent.getIntExtra("old_network_type", -9) to intent.getIntExtra("new_network_type", -9)
            }
        }, IntentFilter("ACTION_NET_STATE_CHANGE"))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Screens.settle(200)
        assertEquals(1, changes.size)
        assertTrue(NetworkUtils.isMobile(changes[0].first))
        assertEquals(NetworkUtils.NETWORK_TYPE_WIFI, changes[0].second)
    }
}
