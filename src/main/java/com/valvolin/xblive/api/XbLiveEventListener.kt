package com.valvolin.xblive.api

import com.valvolin.xblive.api.board.XbLiveBoardListener
import com.valvolin.xblive.api.im.XbLiveEnterRoomListener
import com.valvolin.xblive.api.im.XbLiveImLoginListener
import com.valvolin.xblive.api.video.XbLiveVideoListener

/**
 * 业务外部对外监听类
 */
interface XbLiveEventListener: XbLiveImLoginListener, XbLiveEnterRoomListener, XbLiveBoardListener, XbLiveVideoListener {

}
