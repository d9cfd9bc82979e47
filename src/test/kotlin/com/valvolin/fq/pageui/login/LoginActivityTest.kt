package com.valvolin.fq.pageui.login

import app.common.navigation.loginIntent
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.setting.AccountBindingActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
@Answers("account")
class LoginActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun fullScreenLoginOffersWechatAndPhoneThenOpensTheTarget() {
        Screens.signOut()
        val app = RuntimeEnvironment.getApplication()
        val target = "exampleapp://jsbridge?action=goAccountBindingPage"
        val page = Screens.open(LoginActivity::class.java, loginIntent(app, targetUrl = target), settleMillis = 500)
        Screens.settle(500)
        val texts = Screens.texts(page.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("登录", "微信登录", "手机号登录")))
        assertTrue(texts.toString(), texts.any { it.startsWith("我已阅读并同意《用户协议》和《隐私政策》") })

        // Without the agreement ticked nothing starts; with it, WeChat login ends where the SDK does: no WeChat app.
        AccountSteps.tap(page, "btn_wx_login")
        AccountSteps.assertToast("请先阅读并勾选同意《用户协议》和《隐私政策》")
        AccountSteps.tap(page, "icon_checkbox")
        assertTrue(Screens.find(page, "icon_checkbox")!!.isSelected)
        AccountSteps.tap(page, "btn_wx_login")
        AccountSteps.assertToast("请先安装微信")

        // Phone: one-key login is not available on the stand-in, so the phone page opens for a result.
        AccountSteps.tap(page, "btn_phone_login")
        Screens.settle(1000)
        val phonePage = shadowOf(page).nextStartedActivityForResult
        assertEquals(LoginWithPhoneActivity::class.java.name, phonePage.intent.component?.className)
        assertEquals(XbUserManager.REQUEST_LOGIN_CODE, phonePage.requestCode)

        // The phone page reports a sign-in: the page closes with it and opens the target it was given.
        shadowOf(page).receiveResult(phonePage.intent, XbUserManager.RESULT_LOGIN_SUCC, null)
        Screens.settle(500)
        assertTrue(page.isFinishing)
        assertEquals(XbUserManager.RESULT_LOGIN_SUCC, shadowOf(page).resultCode)
        assertEquals(AccountBindingActivity::class.java.name, AccountSteps.started().last())
    }
}
