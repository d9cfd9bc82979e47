package com.valvolin.fq.pageui.login

import app.common.navigation.bindPhoneLoginDialogIntent
import com.valvolin.common.user_export.XbUserManager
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
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
@Answers("account")
class BindOrLoginWithPhoneActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun bindAPhoneNumberThenTheInvitationPasswordAsks() {
        Screens.signOut()
        val app = RuntimeEnvironment.getApplication()
        val sheet = Screens.open(LoginBottomDialogActivity::class.java, bindPhoneLoginDialogIntent(app), settleMillis = 500)
        Screens.settle(1000)

        // No one-key bind on the stand-in: the phone page opens in bind mode, without WeChat.
        val asked = shadowOf(sheet).nextStartedActivityForResult
        assertTrue(asked.intent.getBooleanExtra("EXTRA_IS_BINDPHONE", false))
        val bind = Screens.open(BindOrLoginWithPhoneActivity::class.java, asked.intent, settleMillis = 500)
        Screens.settle(500)
        assertEquals("绑定手机号", AccountSteps.text(bind, "tv_title"))
        assertEquals("确定", AccountSteps.text(bind, "btn_login_by_phone"))
        assertEquals(null, Screens.find(bind, "layout_bottom_wechat"))

        // A number that is no phone number: the app's message, no code asked for.
        AccountSteps.tap(bind, "icon_checkbox")
        AccountSteps.type(bind, "et_phone", "2381234567")
        AccountSteps.tap(bind, "btn_code")
        AccountSteps.assertToast("请输入正确的手机号")
        assertEquals(null, shadowOf(bind).nextStartedActivityForResult)

        // Bound: the number and code sent, the user fetched and stored, both pages close; the sign-in asked for an
        // invitation password, so that page opens next.
        LoginBottomDialogActivityTest.signInByPhone(bind)
        Screens.settle(3000) { sheet.isFinishing }
        assertEquals("{\"phone\":\"13812345678\",\"code\":\"246810\"}",
            Screens.backend.requests("/user-center/account/bind-phone-by-token").single().body)
        AccountSteps.assertToast("手机号绑定成功")
        assertTrue(XbUserManager.isBoundMobile())
        assertTrue(bind.isFinishing)
        assertEquals(XbUserManager.RESULT_BIND_SUCC, shadowOf(sheet).resultCode)
        assertTrue(AccountSteps.started().contains(InvitationPasswordActivity::class.java.name))
        assertFalse(Screens.backend.requests("/user-center/account/info-with-certification").isEmpty())
    }
}
