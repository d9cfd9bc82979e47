/*
 * Keeps the signed-in user's profile and auth token in memory, backed by JSON saved in SpUtil
 * under "key_user" and "key_user_token". initUserWhenAppCreated loads both at startup. The getters
 * read only the in-memory copies and return "", 0 or false when the user or field is absent. The
 * integer constants are request and result codes for the login, phone-binding and WeChat-binding
 * screen round trips. updateValvolinUserToken changes the token in memory and in storage together.
 */
package com.valvolin.common.user_export

import com.valvolin.common.model.UserCreditsInfo
import com.valvolin.common.model.UserData
import com.valvolin.common.model.UserToken
import com.valvolin.common.model.XbUser
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.gson.GsonUtil
import com.valvolin.common.utils.StringUtils
import com.valvolin.common.xblog.XbLog

object XbUserManager {
    var xbUserInfo: UserData? = null
    var xbUserTokenInfo:UserToken? = null
    var userCreditsInfo :UserCreditsInfo?=null
    private val TAG = XbUserManager::class.java.simpleName

    val WX_LOGIN_CLICK = 2001 //点击微信登陆按钮跳转至微信页面CODE

    val REQUEST_LOGIN_CODE = 3000 //用户跳转至手机登陆页的CODE
    val RESULT_LOGIN_CANCEL = 3001//用户取消手机登陆或者直接返回页面，非登录成功时的返回CODE
    val RESULT_LOGIN_SUCC = 3003//用户登录成功，手机登陆页通知页面返回CODE

    val RESULT_LOGIN_BY_PHONE_CLOSE = 4001//用户没有登录，手机登录页通知页面返回CODE

    val REQUEST_BIND_CODE = 3004//用户跳转至手机绑定页的CODE:手机绑定请求码
    val RESULT_BIND_CANCEL = 3005//用户取消绑定，手机登陆或者直接返回页面的返回CODE:手机绑定取消
    val RESULT_BIND_SUCC = 3006//用户登录成功，手机登陆页通知页面返回CODE:手机绑定成功

    val RESULT_BIND_BY_PHONE_CLOSE = 4002//用户没有登录，手机登录页通知页面返回CODE

    val REQUEST_BIND_WX_CODE = 3007//用户跳转至绑定微信页面CODE
    val RESULT_BIND_WX_CANCEL = 3008//用户取消绑定微信
    val RESULT_BIND_WX_SUCC = 3009//用户绑定微信成功，通知页面返回CODE

    fun initUserWhenAppCreated(){
        XbLog.d(TAG, "initUserWhenAppCreated ")
        val userJson = SpUtil.getStringValue("key_user", "")
        xbUserInfo = GsonUtil.parseJsonToBean(userJson, UserData::class.java)
        // A stored user without a phone counts as invalid, and so does a null result when parsing
        // the saved JSON. Either case wipes both saved entries.
        var isInValidate = false
        if(xbUserInfo?.userInfo?.phone.isNullOrBlank()){
            isInValidate = true
        }
        if( isInValidate ) {//没有手机号直接清理数据
            xbUserInfo = null
            xbUserTokenInfo = null
            SpUtil.removeKey("key_user")
            SpUtil.removeKey("key_user_token")
        }else{
            // The token is restored only when the saved user passed the phone check.
            val userTokenJson = SpUtil.getStringValue("key_user_token", "")
            xbUserTokenInfo = GsonUtil.parseJsonToBean(userTokenJson, UserToken::class.java)
        }
    }

    fun isCanBuyExpVip() : Boolean{
        // These vip flags come straight from XbUser, and false is returned when no user is loaded.
        return  getUser()?.isCanBuyExpVip?:false
    }
    fun isHadVip() : Boolean{
        return  getUser()?.isHadVip?:false
    }
    fun isXbVipButExpire() : Boolean{
        return  getUser()?.isXbVipButExpire?:false
    }

    fun isXbVip() : Boolean{
        return  getUser()?.isXbVip?:false
    }

    fun isXbNotVip() : Boolean{
        return  getUser()?.isXbNotVip?:false
    }
    fun getXbVipExpire() : Long{
        // Returns 0 when there is no user or no expiry time.
        return  getUser()?.vipExpiredTime?:0L
    }
    fun isBoundMobile() : Boolean{
        // Bound means the phone string is not blank, so a phone made only of spaces counts as
        // unbound.
        return  StringUtils.isNotBlank(getMobile())
    }

    fun isBoundWx() : Boolean{
        // WeChat counts as bound when openIds holds at least one entry; a null list counts as
        // zero.
        return  (getUser()?.openIds?.size?:0)>0
    }

    fun isLogin() : Boolean{
        // Login is judged by the uuid on UserData, not by the XbUser uuid that getUserUUID
        // returns.
        return   xbUserInfo ?.uuid.isNullOrBlank()==false
    }

    fun getUser() : XbUser?{
        return xbUserInfo ?.userInfo
    }
    fun getUserUUID() : String{
        return getUser()?.uuid?:""
    }

    fun getUserId() : Long{
        // Returns 0 when no user is loaded.
        return getUser()?.userId?:0
    }

    fun getUserIdString() : String{
        return getUser()?.userIdString?:""
    }

    fun getAuthToken() : String{
        return xbUserTokenInfo?.token?:""

    }
    //获得微信OpenId
    fun getUserOpenId() : String{
        // Prefers the openId on the profile, then the token's openId, then "".
        return getUser()?.openId?:xbUserTokenInfo?.openId?:""
    }

    fun isLoginByMobile() : Boolean{
        // isPhone is read from UserData itself rather than from XbUser.
        return   xbUserInfo ?.isPhone?:false
    }

    fun getMobile() : String{
        return getUser() ?.phone?:""
    }

    fun getAvatar() : String{
        return getUser() ?.headImgUrl?:""
    }

    fun getNickName() : String{
        return getUser() ?.userNicknameFormat?:""
    }

    fun getIntroduction() : String{
        return getUser() ?.introduction?:""
    }
    /**
     * Nothing in this object loads or persists userCreditsInfo, so it stays null until a caller
     * assigns it.
     */
    fun getScore() : UserCreditsInfo? {
        return userCreditsInfo
    }
    fun getGender() : String{
        return getUser()?.userGenderString?:""
    }

    fun getCity() : String{
        return getUser() ?.city?:""
    }

    fun getProvince() : String{
        return getUser() ?.province?:""
    }


    fun getBirthday() : Long{
        return getUser() ?.birth?:0
    }

    fun getWechatAppId() : String{
        return getUser() ?.appId?:""
    }

    fun getConstellation() : String{
        return getUser()?.constellation?:""
    }



    fun updateValvolinUserToken(userToken: UserToken?){
        xbUserTokenInfo = userToken
        // A null token clears the stored entry. Otherwise the token is serialized, and an empty
        // string is stored if serialization returns null.
        if(userToken==null) {
            SpUtil.removeKey("key_user_token")
        }else{
            val userJson = GsonUtil.parseBeanToJson(userToken)
            SpUtil.setStringValue("key_user_token",userJson?:"")
        }
    }



}
