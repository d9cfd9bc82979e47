package com.valvolin.model

/**
 *<p>产品类型</p>
 */
object ProductType {
  /**
   * 未知
   */
  const val UN_KNOW = 0

  /**
   * 基金
   */
  const val FUND = 1

  /**
   * 行情
   */
  const val QUOTE = 2
}
