/*
 * A single no-argument callback that signals chart settings have changed.
 */
package com.valvolin.chart

interface OnChartSettingChangedListener {
    fun onSettingChanged()
}
