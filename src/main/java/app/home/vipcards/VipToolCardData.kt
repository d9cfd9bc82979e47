/*
 * Holds the item model whose toolsIntroductionList VipToolCardBinder shows as a grid.
 */
package app.home.vipcards

import com.valvolin.common.model.VipPageCommonItemModel

class VipToolCardData(var toolInfo: VipPageCommonItemModel? = null)
