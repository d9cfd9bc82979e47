/*
 * Header card data for the mine page. Only personalDataCount and vipHoriList are kept as
 * properties. userVipInfo, aiVipInfo and unreadMessageText are plain constructor parameters that
 * the class never stores.
 */
package app.discovery.minetab.card

import com.valvolin.common.model.AiVipModel
import com.valvolin.common.model.MinePageUserVipInfo
import com.valvolin.common.model.PersonalDataCountModel
import com.valvolin.fq.model.MinePageVipHoriModel

class MinePageHeaderCard(userVipInfo: MinePageUserVipInfo? = null,
                         aiVipInfo: AiVipModel? = null,
                         val personalDataCount: PersonalDataCountModel? = null,
                         val vipHoriList: List<MinePageVipHoriModel>? = null,
                         unreadMessageText : String? = null
)
