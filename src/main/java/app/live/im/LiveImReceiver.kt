/*
 * Declares the handlers a listener implements for live-room instant messages, with one method per
 * message kind: chat text, joins, payments, shares, stream state, lottery stages, cart goods,
 * announcements and push-activity events. Every parameter is nullable, so implementations must
 * cope with null payloads.
 */
package app.live.im

import com.valvolin.fq.model.ChatEntity
import com.valvolin.fq.model.LiveGoodsInfo
import com.valvolin.fq.model.LiveLuckInfo
import com.valvolin.fq.model.LiveNoticeIm
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityRefresh
import com.valvolin.fq.model.LiveStateChangeIm

interface LiveImReceiver {
    fun onIMTextReceiver(chatEntity: ChatEntity?)
    fun onIMJoinReceiver(chatEntity: ChatEntity?)
    fun onIMPaySuccReceiver(chatEntity: ChatEntity?)
    fun onIMLiveShareReceiver(chatEntity: ChatEntity?)
    fun onIMLiveStatusReceiver(liveStateChangeIm: LiveStateChangeIm?)
    /**
     * Lottery start and done receive both the parsed info and its JSON string.
     */
    fun onIMLiveLotteryStartReceiver(luckInfo: LiveLuckInfo?, luckInfoJsonString: String?)
    fun onIMLiveLotteryDoneReceiver(luckInfo: LiveLuckInfo?, luckInfoJsonString: String?)
    fun onIMLiveLotteryCleanReceiver(lotterySn: String?)
    fun onIMLiveShowShoppingCartGoodsReceiver(liveGoodsInfo: LiveGoodsInfo?)
    fun onIMLiveAnnouncementReceiver(liveNoticeIm: LiveNoticeIm?)
    fun onIMLiveShowShoppingCartRefreshReceiver()
    fun onIMLivePushActivityReceiver(livePushActivityInfo: LivePushActivityInfo?)
    fun onIMLiveRefreshReceiver(livePushActivityRefresh: LivePushActivityRefresh?)
    fun onIMLiveHidePushActivityReceiver()
    fun onIMLiveOrderPaySuccReceiver(msgContent: String?)
}
