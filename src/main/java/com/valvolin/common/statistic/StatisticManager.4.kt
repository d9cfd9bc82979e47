package com.valvolin.common.statistic

/**
 * Kotlin object, so one shared instance, created on first access.
 */
object StatisticManager {


}
