/*
 * Base for statistic log entries: shared business metadata, plus JSON text and database ids that
 * subclasses supply.
 */
package xb.statistic.model

import com.alibaba.fastjson.annotation.JSONField

abstract class BaseStatisticLogItem {
  /**
   * Kept out of fastjson output.
   */
  @JSONField(serialize = false)
  val TAG = "BaseStatisticLogItem"

  var businessParam: CommonStatisticLogItemBusinessParam = CommonStatisticLogItemBusinessParam()

  @JSONField(serialize = false)
  abstract fun toStatisticJsonString(): String?

  @JSONField(serialize = false)
  abstract fun getIdsForDB(): Array<String>?
}
