package com.valvolin.fq.pageui.setting

import app.common.navigation.LoginManager
import app.common.navigation.accountBindingIntent
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.pageui.login.AccountSteps
import com.valvolin.fq.pageui.main.XbMainActivity
import host.AppRunner
import host.Answers
import host.Screens
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppRunner::class)
@Answers("account")
class AccountBindingActivityTest {

    @After
    fun closeScreens() = AccountSteps.closeAll()

    @Test
    fun bindingsChangePhoneInTwoStepsAndLogOut() {
        // A user who signed in before: the app restores them at start and refreshes them from the back end.
        Screens.signOut()
        val user = JSONObject(File("src/test/answers/account/user-center/account/info-with-certification.json").readText())
        SpUtil.setStringValue("key_user", user.getJSONObject("data").toString())
        SpUtil.setStringValue("key_user_token", "{\"token\":\"token-phone-6d2a\"}")
        XbUserManager.initUserWhenAppCreated()
        assertTrue(LoginManager.checkAndRefreshUser())
        Screens.settle(1000)
        val events = AccountSteps.UserEvents().register()

        val app = RuntimeEnvironment.getApplication()
        val bindings = Screens.open(AccountBindingActivity::class.java, accountBindingIntent(app), settleMillis = 500)
        Screens.settle(500)
        assertEquals("138****5678", AccountSteps.text(bindings, "binding_phone_text"))
        assertEquals("已绑定", AccountSteps.text(bindings, "binding_wx_text"))
        assertEquals(null, Screens.find(bindings, "binding_wx_arrows"))

        // The bound number's row opens the change of number.
        AccountSteps.started()
        AccountSteps.tap(bindings, "binding_phone_layout")
        val change = Screens.open(PhoneChangeActivity::class.java, shadowOf(app).nextStartedActivity, settleMillis = 500)
        Screens.settle(500)
        assertEquals("138****5678", AccountSteps.text(change, "tv_current_phone"))

        // Too soon after the last change: the back end's message, the guide stays.
        Screens.backend.useAnswers(File("src/test/answers/account-error"))
        AccountSteps.tap(change, "btn_phone_change")
        AccountSteps.assertToast("30天内只能更换一次手机号")
        assertEquals(null, Screens.find(change, "btn_confirm"))

        // Step 1: a code to the current number, checked.
        Screens.backend.useAnswers(File("src/test/answers/account"))
        AccountSteps.tap(change, "btn_phone_change")
        Screens.settle(1000) { Screens.find(change, "btn_confirm") != null }
        AccountSteps.tap(change, "btn_code")
        AccountSteps.answerCaptcha(change)
        AccountSteps.type(change, "et_code", "135790")
        AccountSteps.tap(change, "btn_confirm")
        Screens.settle(1500) { Screens.backend.requests("/user-center/account/check-current-phone").isNotEmpty() }
        val check = JSONObject(Screens.backend.requests("/user-center/account/check-current-phone").single().body)
        assertEquals("13812345678" to "135790", check.getString("phone") to check.getString("code"))

        // Step 2: the new number and its code; the number changes and the bindings page shows it.
        Screens.settle(500)
        assertEquals("", AccountSteps.text(change, "et_phone"))
        AccountSteps.type(change, "et_phone", "13900001111")
        AccountSteps.tap(change, "btn_code")
        AccountSteps.answerCaptcha(change)
        AccountSteps.type(change, "et_code", "864200")
        AccountSteps.tap(change, "btn_confirm")
        Screens.settle(1500) { change.isFinishing }
        val codes = Screens.backend.requests("/user-center/account/phone-code").map { JSONObject(it.body).getString("phone") }
        assertEquals(listOf("13812345678", "13900001111"), codes)
        val changed = JSONObject(Screens.backend.requests("/user-center/account/only-change-phone").single().body)
        assertEquals("13900001111" to "864200", changed.getString("phone") to changed.getString("code"))
        AccountSteps.assertToast("手机号更换成功")
        assertEquals("13900001111", XbUserManager.getMobile())
        assertEquals("139****1111", AccountSteps.text(bindings, "binding_phone_text"))

        // Log out (deleting the account here): the user is cleared, the page shows no bindings, home opens.
        AccountSteps.tap(bindings, "account_delete_layout")
        val dialog = Screens.dialogs(bindings).last()
        dialog.findViewById<android.view.View>(bindings.resources.getIdentifier("dialog_custom_confirm", "id", bindings.packageName)).performClick()
        Screens.settle(3000) { !XbUserManager.isLogin() }
        Screens.settle(500)
        assertFalse(XbUserManager.isLogin())
        assertEquals("", SpUtil.getStringValue("key_user", ""))
        assertTrue(UserUpdateType.LOGOUT_TYPE in events.types)
        assertEquals("去绑定", AccountSteps.text(bindings, "binding_phone_text"))
        assertEquals("去绑定", AccountSteps.text(bindings, "binding_wx_text"))
        assertTrue(AccountSteps.started().contains(XbMainActivity::class.java.name))
        events.unregister()
    }
}
