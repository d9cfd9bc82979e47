/*
 * Pairs a nullable status code with its display text.
 */
package com.valvolin.common.model

class SimulatedTransactionStatus(
    var status: Int? = null,
    var text: String? = null
)
