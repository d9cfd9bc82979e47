package com.valvolin.fq.pageui.login

import app.common.navigation.invitationPasswordIntent
import com.valvolin.fq.action.ActionManager
import com.valvolin.fq.pageui.setting.AccountBindingActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Base64

@RunWith(AppRunner::class)
@Answers("account")
class InvitationPasswordActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun enterAnInvitationPassword() {
        Screens.signOut()
        val app = RuntimeEnvironment.getApplication()

        // A web page hands over a password (jsbridge setInvitePwd); signed out, it waits for the password page.
        val payload = Base64.getEncoder().encodeToString("{\"invitePwd\":\"VALV2026\",\"targetUrl\":\"\"}".toByteArray())
        assertTrue(ActionManager(app).processActionAndPayload("setInvitePwd", payload))
        val page = Screens.open(InvitationPasswordActivity::class.java, invitationPasswordIntent(app), settleMillis = 500)
        Screens.settle(2000)
        assertEquals("VALV2026", AccountSteps.text(page, "et_code"))
        assertEquals("跳过", AccountSteps.text(page, "btn_pass"))

        // Nothing typed: the app's message, nothing sent.
        AccountSteps.type(page, "et_code", "  ")
        AccountSteps.tap(page, "btn_confirm")
        AccountSteps.assertToast("请输入邀请口令")
        assertTrue(Screens.backend.requests("/user-center/account/save-origin").isEmpty())

        // An unknown password: the back end's message, the page stays.
        Screens.backend.useAnswers(File("src/test/answers/account-error"))
        AccountSteps.type(page, "et_code", "NOPE")
        AccountSteps.tap(page, "btn_confirm")
        AccountSteps.assertToast("邀请口令不存在")
        assertFalse(page.isFinishing)

        // A known one: saved, the page opens the screen the answer names and closes.
        Screens.backend.useAnswers(File("src/test/answers/account"))
        AccountSteps.started()
        AccountSteps.type(page, "et_code", "VALV2026")
        AccountSteps.tap(page, "btn_confirm")
        Screens.settle(2000) { page.isFinishing }
        assertEquals("{\"invitePwd\":\"VALV2026\"}", Screens.backend.requests("/user-center/account/save-origin").single().body)
        assertTrue(page.isFinishing)
        assertTrue(AccountSteps.started().contains(AccountBindingActivity::class.java.name))

        // A second visit starts empty: the handed-over password was used once.
        val again = Screens.open(InvitationPasswordActivity::class.java, invitationPasswordIntent(app), settleMillis = 500)
        assertEquals("", AccountSteps.text(again, "et_code"))
        assertTrue(!Screens.find(again, "btn_confirm")!!.isEnabled)
    }
}
