/*
 * Combines a FundManagerHolderModel with a list of style labels; both default to null.
 */
package com.valvolin.common.model

class FundManagerStyleModel(
    var fundManagerTop10Position: FundManagerHolderModel? = null,
    var styleList: List<String>? = null
) {
}
