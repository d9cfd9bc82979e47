/*
 * Event object carrying one integer result code, zero unless set.
 */
package com.valvolin.common.model

class EventBindOrLoginResult(var resultCode: Int = 0)
