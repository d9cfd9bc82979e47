/*
 * Wraps a nullable list of OpportunityOperationModel entries, defaulting to null.
 */
package com.valvolin.common.model

class OpportunityOperationListModel(
    var items: List<OpportunityOperationModel>? = null
)
