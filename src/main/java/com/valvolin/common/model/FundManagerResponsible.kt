/*
 * One fund with career and yearly return; every field is nullable, defaulting to null.
 */
package com.valvolin.common.model

class FundManagerResponsible(
    var careerReturn: Double? = null,
    var fundCode: String? = null,
    var fundName: String? = null,
    var fundType: String? = null,
    var link: String? = null,
    var yearReturn: Double? = null
) {
}
