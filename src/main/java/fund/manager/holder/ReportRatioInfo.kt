package fund.manager.holder

/**
 * Holds the data for ReportRatioDelegate; a null or empty totalRatio selects the empty state.
 */
class ReportRatioInfo(
    val reportDate:String?=null,
    val totalRatio:String?=null//重仓总占比
)
