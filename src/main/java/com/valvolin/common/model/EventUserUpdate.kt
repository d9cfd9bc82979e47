/*
 * Pairs a UserUpdateType with an Int from value that defaults to 0.
 */
package com.valvolin.common.model

class EventUserUpdate(var type: UserUpdateType, var from: Int = 0)
