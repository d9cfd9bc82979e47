/*
 * Item type for the live room description row drawn by the description binder.
 */
package live.detail.card

import com.valvolin.fq.model.LiveDetailPageModel

class LiveDescCard(
    liveDetailInfo: LiveDetailPageModel? = null,
)
