/*
 * Declares a bare class with no fields, constructor parameters or methods.
 */
package com.valvolin.common.model

class HotspotModel
