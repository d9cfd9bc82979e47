package com.valvolin.fq.pageui.login

import app.common.navigation.loginWithPhoneIntent
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.common.SpUtil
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Answers("account")
class LoginWithPhoneActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun signInByPhoneWithAnSmsCode() {
        Screens.signOut()
        val events = AccountSteps.UserEvents().register()
        val app = RuntimeEnvironment.getApplication()
        val page = Screens.open(LoginWithPhoneActivity::class.java, loginWithPhoneIntent(app, false), settleMillis = 500)
        Screens.settle(500)

        // No number: the app's own message, and no captcha.
        AccountSteps.tap(page, "btnCode")
        AccountSteps.assertToast("请输入手机号")

        // The captcha closed: no code is asked for.
        AccountSteps.type(page, "etPhone", "13812345678")
        AccountSteps.tap(page, "btnCode")
        assertEquals(null, AccountSteps.answerCaptcha(page, close = true))
        assertTrue(Screens.backend.requests("/user-center/account/phone-code").isEmpty())

        // A wrong answer, refused, then the right one: the code is asked for with the captcha's ticket, and the
        // button counts down.
        AccountSteps.tap(page, "btnCode")
        val captcha = AccountSteps.answerCaptcha(page, wrongFirst = true)!!
        Screens.settle(1500) { AccountSteps.text(page, "btnCode").endsWith("s") }
        val codeRequest = Screens.backend.requests("/user-center/account/phone-code").single()
        assertEquals("{\"phone\":\"13812345678\",\"ticket\":\"${captcha.getString("ticket")}\",\"randstr\":\"${captcha.getString("randstr")}\"}",
            codeRequest.body)
        AccountSteps.assertToast("验证码已发送")
        assertTrue(AccountSteps.text(page, "btnCode").matches(Regex("\\d+s")))
        assertFalse(Screens.find(page, "btnCode")!!.isEnabled)

        // A wrong code: the back end's message, and the page stays.
        AccountSteps.type(page, "etCode", "000000")
        Screens.backend.useAnswers(File("src/test/answers/account-error"))
        AccountSteps.tap(page, "btnPhoneLogin")
        AccountSteps.assertToast("验证码错误，请重新输入")
        assertFalse(page.isFinishing)
        assertFalse(XbUserManager.isLogin())

        // The right code: signed in, the user stored and announced, the page closes with "logged in".
        Screens.backend.useAnswers(File("src/test/answers/account"))
        AccountSteps.type(page, "etCode", "246810")
        AccountSteps.tap(page, "btnPhoneLogin")
        Screens.settle(3000) { page.isFinishing }
        assertEquals("{\"phone\":\"13812345678\",\"code\":\"246810\"}",
            Screens.backend.requests("/user-center/account/login-by-phone").single().body)
        assertTrue(XbUserManager.isLogin())
        assertEquals("13812345678", XbUserManager.getMobile())
        assertEquals("token-phone-6d2a", XbUserManager.getAuthToken())
        assertTrue(SpUtil.getStringValue("key_user", "")!!.contains("u-7f3e21"))
        assertTrue(UserUpdateType.LOGIN_TYPE in events.types)
        assertEquals(XbUserManager.RESULT_LOGIN_SUCC, shadowOf(page).resultCode)
        events.unregister()
    }
}
