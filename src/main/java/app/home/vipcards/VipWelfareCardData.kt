/*
 * A mutable holder for one nullable welfare item model, null by default.
 */
package app.home.vipcards

import com.valvolin.common.model.VipPageCommonItemModel

class VipWelfareCardData(var welfareItem: VipPageCommonItemModel? = null)
