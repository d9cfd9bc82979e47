/*
 * Holds a manager's name, indicator and error, and maps a selection index to one indicator period.
 */
package fund.manager.holder

import com.valvolin.common.network.entity.StatusError
import com.valvolin.model.FundIndicator
import com.valvolin.model.FundIndicatorItem

/**
 * @Description: 基金经理描述
 */
class FundManagerState(
  val personName: String? = null,//基金经理姓名
  val fundIndicator: FundIndicator? = null,//基金经理业绩描述
  val statusError: StatusError? = null,
  var selectItem: Int = 0//基金经理业绩描述选择
) {
  /**
   * Indexes 0, 1 and 2 pick y1, y3 and y5; any other value, such as 7, falls back to y1.
   */
  val selectedIndicator: FundIndicatorItem? get() = when(selectItem){
    0 -> fundIndicator?.y1
    1 -> fundIndicator?.y3
    2 -> fundIndicator?.y5
    else -> fundIndicator?.y1
  }

}
