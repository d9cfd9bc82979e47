package fund.manager.holder

// 基金经理持仓label
class LabelItem()
