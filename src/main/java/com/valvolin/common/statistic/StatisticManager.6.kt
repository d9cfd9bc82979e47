package com.valvolin.common.statistic

/**
 * Declares no members, so every instance is interchangeable and stateless.
 */
class StatisticManager {

}
