package com.valvolin.common.user_export

import android.app.Application
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.network.utils.MainSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XbUserManagerTest {

    private fun saveUser(phone: String?) {
        val user = UserData(uuid = "u-1", appId = "app", appType = "1", userInfo = XbUser(phone = phone, nickName = "Li"))
        // Saved the way the login flow saves it.
        SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(user) ?: "")
        XbUserManager.updateValvolinUserToken(UserToken("tk-9", "app", "open-1", phone))
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
    }

    @Test
    fun loginStateIsSavedAndRestoredAndAUserWithoutPhoneIsWiped() {
        MainSDK.init(RuntimeEnvironment.getApplication())

        saveUser("13800000000")
        XbUserManager.initUserWhenAppCreated()
        assertTrue(XbUserManager.isLogin())
        assertEquals("13800000000", XbUserManager.getMobile())
        assertTrue(XbUserManager.isBoundMobile())
        assertEquals("tk-9", XbUserManager.getAuthToken())
        assertEquals("open-1", XbUserManager.getUserOpenId())

        saveUser(null)
        XbUserManager.initUserWhenAppCreated()
        assertFalse(XbUserManager.isLogin())
        assertEquals("", XbUserManager.getAuthToken())
        assertNull(XbUserManager.xbUserTokenInfo)
        assertEquals("", SpUtil.getStringValue("key_user", ""))
        assertEquals("", SpUtil.getStringValue("key_user_token", ""))
    }
}
