/*
 * Reports the outcome of syncing the user profile, with optional error details.
 */
package com.valvolin.xblive.api.im

interface XbLiveImSyncUserProfileListener {
    fun onSyncUserProfileResult(isSucc:Boolean, errCode:Int = 0, errMsg:String? = null)
}
