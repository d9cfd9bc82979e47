package quotes

import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.user_export.XbUserManager

/** The signed-in user of the quote screens' tests, saved the way the login flow saves one. */
object QuotesUser {

    fun login(phone: String? = "13800000000") {
        val user = UserData(uuid = "u-1", appId = "app", appType = "1", userInfo = XbUser(phone = phone, nickName = "Li"))
        SpUtil.setStringValue("key_user", GsonUtil.parseBeanToJson(user) ?: "")
        XbUserManager.updateValvolinUserToken(UserToken("tk-9", "app", "open-1", phone))
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
        XbUserManager.initUserWhenAppCreated()
    }

    fun logout() {
        SpUtil.setStringValue("key_user", "")
        SpUtil.setStringValue("key_user_token", "")
        XbUserManager.xbUserInfo = null
        XbUserManager.xbUserTokenInfo = null
        XbUserManager.initUserWhenAppCreated()
    }
}
