/*
 * A separate card type carrying only a nullable live detail model.
 */
package live.detail.card

import com.valvolin.fq.model.LiveDetailPageModel

class LiveDetailHeaderCard(var liveDetailInfo: LiveDetailPageModel? = null)
