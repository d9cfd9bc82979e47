package com.valvolin.xblive

import android.os.Bundle
import com.valvolin.xblive.api.XbLiveAbsListener
import com.valvolin.xblive.api.board.XbLiveBoardListener
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.observer.XbLiveEventObserver
import com.valvolin.xblive.api.video.XbLiveVideoListener
import org.junit.Assert.assertEquals
import org.junit.Test

class XbLiveEventObserverTest {

    private class BoardAndRoom : XbLiveBoardListener, XbLiveEnterRoomListener {
        val events = mutableListOf<String>()
        override fun onBoardInitSucc() { events += "init" }
        override fun onBoardError(code: Int, message: String?) { events += "error $code $message" }
        override fun onEnterRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) { events += "enter $isSucc $errCode" }
        override fun onQuitRoomResult(isSucc: Boolean, errCode: Int, errMsg: String?) { events += "quit $isSucc" }
    }

    private class Video : XbLiveVideoListener {
        val events = mutableListOf<String>()
        override fun onVideoPlayerEvent(status: Int, bundle: Bundle?) { events += "video $status" }
        override fun onVideoPlayerNetStatus(bundle: Bundle?) { events += "net" }
    }

    @Test
    fun eventsReachOnlyListenersOfTheirKindOnceAndStopAfterRemoval() {
        val observer = XbLiveEventObserver()
        val board = BoardAndRoom()
        val video = Video()
        observer.addObserver(board)
        observer.addObserver(board)
        observer.addObserver(video)

        observer.onBoardInitSucc()
        observer.onEnterRoomResult(false, 6014, "not logged in")
        observer.onVideoPlayerEvent(-2301)
        observer.onBoardError(2, "load")

        assertEquals(listOf("init", "enter false 6014", "error 2 load"), board.events)
        assertEquals(listOf("video -2301"), video.events)

        observer.removeObserver(board as XbLiveAbsListener)
        observer.onBoardInitSucc()
        observer.onVideoPlayerNetStatus()
        assertEquals(3, board.events.size)
        assertEquals(listOf("video -2301", "net"), video.events)
    }
}
