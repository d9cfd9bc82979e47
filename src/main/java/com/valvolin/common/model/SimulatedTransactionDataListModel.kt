/*
 * Wraps a nullable list of simulated trading games.
 */
package com.valvolin.common.model

class SimulatedTransactionDataListModel(
    var items: List<SimulatedTransactionModel>? = null
)
