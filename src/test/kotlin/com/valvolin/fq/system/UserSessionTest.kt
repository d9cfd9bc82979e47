package com.valvolin.fq.system

import android.os.Looper
import app.common.navigation.LoginManager
import app.pagecache.CacheManager
import app.pagecache.CacheStore
import app.pagecache.InsuranceHomeDataCache
import app.pagecache.PageCacheManager
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.HomePageHotTabDataHolder
import com.valvolin.common.model.HomeVipTabDataHolder
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.model.InsuranceHomePageDataHolder
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.setting.FontSizeSettingActivity
import host.Answers
import host.AppRunner
import host.Screens
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(AppRunner::class)
@Answers("session")
class UserSessionTest {

    private val unread = mutableListOf<Int>()

    @Subscribe
    fun onUnread(event: EventUpdateAllUnreadMsgCount) {
        unread += event.updateUnreadMsgCount
    }

    private val userUpdates = mutableListOf<UserUpdateType>()

    @Subscribe
    fun onUserUpdate(event: EventUserUpdate) {
        userUpdates += event.type
    }

    @Test
    fun aStoredSessionIsRestoredRefreshedPolledAndEndedWhenItsTokenExpires() {
        // Signed in earlier: the user and token stored as the login flow stores them, restored as the app restores them.
        val stored = UserData(uuid = "u-1", appId = "app", appType = "1", userInfo = XbUser(phone = "13800000000", nickName = "Li"))
        SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(stored) ?: "")
        XbUserManager.updateValvolinUserToken(UserToken("tk-9", "app", "open-1", "13800000000"))
        XbUserManager.initUserWhenAppCreated()
        assertTrue(XbUserManager.isLogin())

        // Refreshed from the back end, with the token in the request: the new profile is held and announced.
        EventBus.getDefault().register(this)
        Robolectric.buildActivity(FontSizeSettingActivity::class.java).setup()
        assertTrue(LoginManager.instance.checkAndRefreshUser())
        Screens.settle(30000) { userUpdates.isNotEmpty() }
        assertEquals(1, Screens.backend.requests("/user-center/account/info-with-certification").size)
        assertEquals("Li Wei", XbUserManager.xbUserInfo?.userInfo?.nickName)
        assertEquals(listOf(UserUpdateType.USER_UPDATE_TYPE), userUpdates)

        // The unread-count poll ticks once a minute for a signed-in user and posts the count it gets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        Screens.settle(30000) { unread.isNotEmpty() }
        assertEquals(1, Screens.backend.requests("/user-center/message/v2/new-msg/check-total-count").size)
        assertEquals(listOf(3), unread)

        // The next refresh finds the token expired: the session ends and the login page opens over the screen.
        Screens.backend.useAnswers(File("src/test/answers/session-expired"))
        assertTrue(LoginManager.instance.checkAndRefreshUser())
        Screens.settle(30000) { !XbUserManager.isLogin() }
        assertEquals(1, Screens.backend.requests("/user-center/account/info-with-certification").size)
        assertFalse(XbUserManager.isLogin())
        assertEquals("", SpUtil.getStringValue("key_user", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun aLogoutDropsThePageCachesHeldInMemoryAndThoseSavedInAnEarlierRun() {
        // An earlier run saved the VIP tab; then the app restarted (the keys it wrote in memory are gone).
        CacheManager.save(HomeVipTabDataHolder(templateTypeOrder = mutableListOf("vip")))
        ReflectionHelpers.getStaticField<MutableSet<String>>(CacheStore::class.java, "writtenKeys").clear()
        // This run showed the hot tab and the insurance home; then the user logs out.
        PageCacheManager.saveHotTabData(HomePageHotTabDataHolder(templateTypeOrder = listOf("banner")))
        InsuranceHomeDataCache.saveInsuranceHomeData(InsuranceHomePageDataHolder())
        Screens.signOut()

        val left = mutableListOf<Any?>()
        CacheManager.load { left += it }
        InsuranceHomeDataCache.loadCache { left += it }
        PageCacheManager.loadCache { left += it }
        assertEquals(listOf(null, null, null), left)
    }
}
