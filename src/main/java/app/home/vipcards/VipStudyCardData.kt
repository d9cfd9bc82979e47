/*
 * A mutable holder for one nullable content model, null by default.
 */
package app.home.vipcards

import com.valvolin.common.model.HomeVipCardsContentModel

class VipStudyCardData(var model: HomeVipCardsContentModel? = null)
