/*
 * Pairs nullable goods link info with a boolean flag defaulting false.
 */
package live.detail.card

import com.valvolin.fq.model.LiveGoodsInfo

class LiveGoodsCard(
    var linkInfo: LiveGoodsInfo? = null,
    var isLiveHostPusher: Boolean = false //是否文直播主播pusher
)
