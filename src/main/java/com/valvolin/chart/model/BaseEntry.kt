/*
 * An open class with no members, so other classes can extend it.
 */
package com.valvolin.chart.model

open class BaseEntry
