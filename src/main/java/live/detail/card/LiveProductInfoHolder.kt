/*
 * Open, mutable holder for product tag data, the goods mounted in the live room and a host flag.
 * Each field defaults to null or false.
 */
package live.detail.card

import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.fq.model.LiveGoodsInfo

open class LiveProductInfoHolder(
    // 商品信息
    var productTagInfo: BaseDealProductNormalDataInfo? = null,
    // 当前直播间挂载的商品模型
    var liveShoppingCartInfo: LiveGoodsInfo? = null,
    //是否是主播本人
    var isLiveHostPusher: Boolean = false,
)
