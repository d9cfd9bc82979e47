/*
 * Declares an empty model type for a supplier CPS order entry.
 */
package com.valvolin.common.model

class SupplierCpsOrderInfo
