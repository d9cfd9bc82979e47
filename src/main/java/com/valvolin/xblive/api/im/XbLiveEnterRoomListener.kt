/*
 * Reports whether entering or quitting a room succeeded; the error code defaults to 0 and the
 * message to null.
 */
package com.valvolin.xblive.api.im

interface XbLiveEnterRoomListener {

    /**
     * 进入房间结果回调
     */
    fun onEnterRoomResult(isSucc:Boolean, errCode:Int = 0, errMsg:String? = null)

    /**
     * 退出房间结果回调
     */
    fun onQuitRoomResult(isSucc:Boolean, errCode:Int = 0, errMsg:String? = null)
}
