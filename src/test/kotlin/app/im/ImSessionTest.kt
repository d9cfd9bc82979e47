package app.im

import app.common.navigation.courseChapterIntent
import com.valvolin.fq.pageui.course.CourseChapterActivity
import com.valvolin.xblive.api.XbLiveManager
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import host.Answers
import host.AppRunner
import host.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The IM session the app keeps for a signed-in user (live rooms, the AI chat), on the IM stand-in with nobody else in
 * it: the app asks for the user's IM credentials, logs in with them and syncs the profile; signing out logs out.
 */
@RunWith(AppRunner::class)
@Answers("account-background/im")
class ImSessionTest {

    /** What the app tells its IM observers (the live screens register themselves the same way). */
    private val told = mutableListOf<String>()
    private val observer = object : XbLiveImLoginListener {
        override fun onImLoginResult(isSucc: Boolean, errCode: Int, errMsg: String?) { told += "login $isSucc $errCode" }
        override fun onImLogoutResult(isSucc: Boolean, errCode: Int, errMsg: String?) { told += "logout $isSucc" }
        override fun onForceOffline() { told += "offline" }
        override fun onUserSigExpired() { told += "expired" }
    }

    @After
    fun close() {
        XbLiveManager.removeXbLiveCallback(observer)
        Screens.closeAll()
    }

    @Test
    fun aSignedInUserLogsInToImWithTheBackEndsSignAndOutOnSigningOut() {
        val app = RuntimeEnvironment.getApplication()
        Screens.signIn()
        Screens.settle(500)
        XbLiveManager.addXbLiveCallback(observer)

        // A course's chapters open: the app asks for the user's IM credentials for its default live app, moves the
        // IM client to the app id they name, logs in with the sign they hold and syncs the user's profile.
        Screens.open(CourseChapterActivity::class.java, courseChapterIntent(app, 31L), 1000)
        assertEquals("appId=1005&userId=7", Screens.backend.requests("/live/v2/room/user-sign").single().query.split('&').sorted().joinToString("&"))
        assertEquals(listOf("login true 0"), told)
        assertEquals(1400000001, ImManager.sdkAppId)
        assertTrue(ImManager.isLoggedIn())
        assertTrue(ImManager.isSetUserInfoTask)

        // Signing out ends the IM session too and forgets the credentials.
        told.clear()
        Screens.signOut()
        Screens.settle(500)
        assertEquals(listOf("logout true"), told.distinct())
        assertFalse(ImManager.isLoggedIn())

        // Signed in again while the credentials can't be had: asked three times, then the app goes on without IM.
        Screens.signIn()
        Screens.useAnswers("account-background/im-error")
        told.clear()
        Screens.open(CourseChapterActivity::class.java, courseChapterIntent(app, 31L), 1000)
        assertEquals(3, Screens.backend.requests("/live/v2/room/user-sign").size)
        assertEquals(emptyList<String>(), told)
    }
}
