/*
 * IM session callbacks: login and logout results (the code defaults to 0 and the message to null),
 * signature expiry, and being forced offline by another login.
 */
package com.valvolin.xblive.api.im

import com.valvolin.xblive.api.XbLiveAbsListener

interface XbLiveImLoginListener:XbLiveAbsListener {

    /**
     * im登录回调
     */
    fun onImLoginResult(isSucc:Boolean, errCode:Int = 0, errMsg:String? = null)

    /**
     * im登出回调
     */
    fun onImLogoutResult(isSucc:Boolean, errCode:Int = 0, errMsg:String? = null)

    /**
     * 签名过期
     */
    fun onUserSigExpired()

    /**
     * im被抢登
     */
    fun onForceOffline()
}
