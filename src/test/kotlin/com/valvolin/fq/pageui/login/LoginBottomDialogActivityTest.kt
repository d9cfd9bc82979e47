package com.valvolin.fq.pageui.login

import android.app.Activity
import android.content.Intent
import app.common.navigation.landingIntent
import app.common.navigation.urlWebViewIntent
import com.valvolin.fq.R
import com.valvolin.fq.pageui.WebViewActivity
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.guide.LandingActivity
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

@RunWith(AppRunner::class)
@Answers("account")
class LoginBottomDialogActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLoginGatedScreenOpensTheSheetThenTheScreenAsked() {
        Screens.signOut()
        val app = RuntimeEnvironment.getApplication()

        // A web page links to the questionnaire (jsbridge goQuestionnairePage), whose landing page is login-gated:
        // logged out, its builder gives the login sheet instead.
        val web = Screens.open(WebViewActivity::class.java, urlWebViewIntent(app, "https://m.valvolin.example/activity/newcomer"), settleMillis = 500)
        val page = AccountSteps.webView(web)
        AccountSteps.started()
        page.webViewClient.shouldOverrideUrlLoading(page, "exampleapp://jsbridge?action=goQuestionnairePage")
        val gate = shadowOf(app).nextStartedActivity
        assertEquals(LoginBottomDialogActivity::class.java.name, gate.component?.className)
        val sheet = Screens.open(LoginBottomDialogActivity::class.java, gate, settleMillis = 500)

        // One-key login is not available on the stand-in: the sheet falls back to the phone page, for a result.
        Screens.settle(1000)
        val asked = shadowOf(sheet).nextStartedActivityForResult
        assertEquals(BindOrLoginWithPhoneActivity::class.java.name, asked.intent.component?.className)
        assertEquals(XbUserManager.REQUEST_LOGIN_CODE, asked.requestCode)
        val phone = Screens.open(BindOrLoginWithPhoneActivity::class.java, asked.intent, settleMillis = 500)
        Screens.settle(500)
        assertTrue(Screens.texts(phone.window.decorView).containsAll(listOf("手机号登录", "获取验证码", "登录")))

        // Without one-key login the phone page offers no WeChat; signing in needs the agreement ticked.
        assertEquals(null, Screens.find(phone, "layout_bottom_wechat"))
        signInByPhone(phone)
        AccountSteps.assertToast("请先阅读并勾选同意《用户协议》和《隐私政策》")
        assertTrue(Screens.backend.requests("/user-center/account/login-by-phone").isEmpty())

        // Ticked: signed in, both pages close, and the screen asked for opens.
        AccountSteps.tap(phone, "icon_checkbox")
        AccountSteps.tap(phone, "btn_login_by_phone")
        Screens.settle(3000) { sheet.isFinishing }
        assertTrue(XbUserManager.isLogin())
        assertTrue(phone.isFinishing)
        assertTrue(sheet.isFinishing)
        assertEquals(XbUserManager.RESULT_LOGIN_SUCC, shadowOf(sheet).resultCode)
        assertTrue(AccountSteps.started().contains(LandingActivity::class.java.name))

        // The landing questionnaire (job 3): an option tapped shows picked, and the picks are saved.
        Screens.useAnswers("landing")
        val landing = Screens.open(LandingActivity::class.java, landingIntent(app), settleMillis = 1000)
        val options = landing.findViewById<android.view.View>(R.id.vw_recyclerview)
        Screens.tapText(options, "养老规划")
        assertTrue(Screens.findText(options, "养老规划")!!.isSelected)
        assertFalse(Screens.findText(options, "基金定投")!!.isSelected)
        Screens.shot(landing.window.decorView, "landing-questionnaire")
        Screens.tapText(landing.window.decorView, "选好了")
        Screens.settle(1000)
        assertEquals("{\"answers\":[\"pension\"],\"questionnaireType\":\"1\"}",
            Screens.backend.requests("/user-center/questionnaire/record").single().body)
        assertTrue(landing.isFinishing)
    }

    companion object {
        /** The phone page's sign-in: number, a code asked for past the captcha, the code, sign in. */
        fun signInByPhone(phone: Activity, button: String = "btn_login_by_phone") {
            AccountSteps.type(phone, "et_phone", "13812345678")
            AccountSteps.tap(phone, "btn_code")
            AccountSteps.answerCaptcha(phone)
            Screens.settle(1000) { Screens.backend.requests("/user-center/account/phone-code").isNotEmpty() }
            AccountSteps.type(phone, "et_code", "246810")
            assertFalse(phone.isFinishing)
            AccountSteps.tap(phone, button)
        }
    }
}
