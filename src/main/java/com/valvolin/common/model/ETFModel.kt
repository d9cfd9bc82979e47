/*
 * ETF category string keys, kept as compile-time constants in a companion object.
 */
package com.valvolin.common.model

class ETFModel {
    companion object{
        const val TYPE_QDII = "qdii"
        const val TYPE_BOND = "bond"
        const val TYPE_GOODS = "goods"
        const val TYPE_REITS = "reits"
    }
}
