/*
 * Holds the nullable live detail model that CountDownBinder reads.
 */
package live.detail.card

import com.valvolin.fq.model.LiveDetailPageModel

class LiveDetailCountDownCard(var liveDetailInfo: LiveDetailPageModel? = null)
