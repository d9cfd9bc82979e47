package fund.manager.holder

import com.valvolin.common.model.FundManagerResponsible

// 基金经理职业生涯展示数据模型
class ResponsibleInfo(
    val responsible:FundManagerResponsible?=null
)
