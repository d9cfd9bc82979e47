/*
 * Per-entry bookkeeping. Each new instance gets a random UUID and the current epoch milliseconds
 * as a string, and starts with zero send failures, status 0 and real-time reporting.
 */
package xb.statistic.model

import com.valvolin.xbstatistic.StatisticsConstants
import java.util.UUID

data class CommonStatisticLogItemBusinessParam(
  /**此条业务的uuid*/
  var id: String = UUID.randomUUID().toString(),
  /**创建时间*/
  var createTime: String = System.currentTimeMillis().toString(),
  /**发送失败次数*/
  var sendFailTimes: Int = 0,
  /**数据状态*/
  var sendStatus: Int = 0,
  /**上报类型*/
  var reportType: StatisticsConstants.ReportType = StatisticsConstants.ReportType.REAL_TIME,
  /**是否需要实时上报*/
  var isNeedRealTimeReport: Boolean = true
)
