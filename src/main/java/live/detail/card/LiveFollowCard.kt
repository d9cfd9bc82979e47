package live.detail.card

import com.valvolin.fq.model.LiveDetailPageModel

/**
 * With the defaults, the card is a follow-page card whose follow state has not been checked.
 */
class LiveFollowCard(
    var liveDetailInfo: LiveDetailPageModel? = null,
    var isShowFollow: Boolean = true, //是否是关注页面
    var followStatus: Int = -1 //是否关注该主播 -1:未判断 0:未关注 1:已关注
)
