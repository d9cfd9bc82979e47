/*
 * Wraps a nullable list of FundManagerResponsible entries; items defaults to null.
 */
package com.valvolin.common.model

class FundManagerResponsibleDataList(
    var items: List<FundManagerResponsible>? = null
) {
}
