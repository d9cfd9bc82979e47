/*
 * Whiteboard callbacks: init success, or an error code with an optional message.
 */
package com.valvolin.xblive.api.board

import com.valvolin.xblive.api.XbLiveAbsListener

interface XbLiveBoardListener:XbLiveAbsListener {

    fun onBoardInitSucc()
    fun onBoardError(code:Int, message:String? = null)
}
