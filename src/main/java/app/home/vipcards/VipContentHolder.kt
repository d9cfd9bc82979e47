/*
 * Holds one nullable content model, which VipServeRollBinder reads for its service list.
 */
package app.home.vipcards

import com.valvolin.common.model.HomeVipCardsContentModel

class VipContentHolder(var data: HomeVipCardsContentModel? = null)
