/*
 * Holds one mutable integer count, zero unless a caller sets it.
 */
package com.valvolin.common.model

class MessageLoopDataModel(
    var newMsgTotalCount: Int = 0
)
