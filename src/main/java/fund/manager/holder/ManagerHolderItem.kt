package fund.manager.holder

import com.valvolin.common.model.FundManagerHolderItemModel

// 基金经理持仓展示数据模型
class ManagerHolderItem(
    val holderItem: FundManagerHolderItemModel?=null
)
