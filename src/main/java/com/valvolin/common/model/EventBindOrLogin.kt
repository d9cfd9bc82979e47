/*
 * Event object carrying one integer event code that defaults to zero.
 */
package com.valvolin.common.model

class EventBindOrLogin(var event: Int = 0)
