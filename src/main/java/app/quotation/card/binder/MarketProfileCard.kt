package app.quotation.card.binder

import com.valvolin.common.model.MarketProfileDataModel

/**
 * @desp  : 市场概况卡片数据
 */
class MarketProfileCard (
    val marketProfileData: MarketProfileDataModel? = null
)
