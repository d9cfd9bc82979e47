/*
 * Holds three optional, mutable BondRateDataModel values for one page, each starting null.
 */
package com.valvolin.common.model

data class BoundRatePageData(
    var cnBondRate: BondRateDataModel? = null,
    var usBondDoubleRate: BondRateDataModel? = null,
    var usBondRateMargin: BondRateDataModel? = null,
)
