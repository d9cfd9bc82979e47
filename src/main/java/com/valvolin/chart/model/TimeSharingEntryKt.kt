/*
 * Extension getters that read missing high, low or last close as 0.0.
 */
package com.valvolin.chart.model

fun TimeSharing.highValue():Double{
    return high ?: 0.0
}
fun TimeSharing.lowValue():Double{
    return low ?: 0.0
}
fun TimeSharing.lastCloseValue():Double{
    return lastClose ?: 0.0
}
