/*
 * Mutable holder for a live room's detail model, which may be null.
 */
package live.detail.card

import com.valvolin.fq.model.LiveDetailPageModel

class LiveDetailInfoHolder(
    // 直播间信息
    var liveDetailInfo: LiveDetailPageModel? = null,
    fansGroupTagText: String? = null
)
