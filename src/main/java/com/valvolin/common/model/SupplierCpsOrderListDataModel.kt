/*
 * Wraps a nullable list of SupplierCpsOrderInfo items, which defaults to null.
 */
package com.valvolin.common.model

class SupplierCpsOrderListDataModel(

    var items: List<SupplierCpsOrderInfo>? = null

)
