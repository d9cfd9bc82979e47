/*
 * Reports whether switching the IM SDK id succeeded and whether the id changed.
 */
package com.valvolin.xblive.api.im

interface XbLiveImSwitchSdkIdListener {
    fun onImSwitchSdkIdResult(isSucc:Boolean, isImSdkIdChange:Boolean = false)
}
