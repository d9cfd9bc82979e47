package app.stock.card

/**
 * 基金信息卡片子项
 *
 * @label 名称
 * @value 内容
 * @expanded 是否展开
 * */
data class SectionItem(val label: String, val value: String, var expanded: Boolean = false) {
    /**
     * Prints as SectionModel and isExpand. Equality also compares the mutable expanded flag.
     */
    override fun toString(): String =
        "SectionModel(label=$label, value=$value, isExpand=$expanded)"
}
