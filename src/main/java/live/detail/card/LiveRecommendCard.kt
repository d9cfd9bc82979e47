/*
 * Wraps one nullable recommendation item as its own card type.
 */
package live.detail.card

import com.valvolin.fq.model.LiveRecommendItemInfo

class LiveRecommendCard(var recommendInfo: LiveRecommendItemInfo? = null)
