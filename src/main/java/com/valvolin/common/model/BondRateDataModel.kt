/*
 * Holds the non-null strings and the list of BondRateItem entries for one bond rate dataset.
 */
package com.valvolin.common.model

import java.util.ArrayList

data class BondRateDataModel(
    val name: String,
    val line: String,
    val nameFirst : String,
    val nameSecond: String,
    val lineFirst : String,
    val lineSecond: String,
    val desc : String,
    val items : ArrayList<BondRateItem>,
)
