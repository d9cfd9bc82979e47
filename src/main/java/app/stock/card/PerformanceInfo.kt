/*
 * Holds one fund performance metric: its key, the fund's value, and its rank among funds of the
 * same type out of a total, with every field except the key nullable.
 */
package app.stock.card

/**
 * 基金指标数据
 * */
data class PerformanceInfo(
    /**
     * 指标key
     * */
    val section: String,

    /**
     * 基金数值
     * */
    val change: Double?,

    /**
     * 同类型排名
     * */
    val rank: Int?,

    /**
     * 同类型总数
     * */
    val totalRank: Int?
) {
    override fun toString(): String =
        "Performance(section=$section, change=$change, rank=$rank, totalRank=$totalRank)"
}
