/*
 * Holds an optional list of column detail entries, null by default.
 */
package com.valvolin.common.model

data class ColumnListDataModel(
    var items: List<ColumnDetailInfo>? = null
)
