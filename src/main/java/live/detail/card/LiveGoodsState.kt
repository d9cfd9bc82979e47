/*
 * Pairs a live room's linked goods with a host flag, defaulting empty.
 */
package live.detail.card

import com.valvolin.fq.model.LiveGoodsInfo

class LiveGoodsState(
    //直播间关联商品模型
    var goodsInfo: LiveGoodsInfo? = null,
    //是否是主播本人
    var isLiveHostPusher: Boolean = false,
)
