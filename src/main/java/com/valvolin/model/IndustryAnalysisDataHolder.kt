/*
 * Holds, for each of five sections (stock valuation, index rating, ROE, dividend yield and special
 * indicator), a data model next to a StatusError slot. Every property starts null and is a mutable
 * var that callers set.
 */
package com.valvolin.model

import com.valvolin.common.model.IndexRatingModel
import com.valvolin.common.network.entity.StatusError

class IndustryAnalysisDataHolder(
  var stockValuationDataModel: StockValuationDataModel? = null,
  var stockValuationStatusError: StatusError? = null,
  var indexAnalysisRatingDataModel: IndexRatingModel? = null,
  var indexAnalysisRatingStatusError: StatusError? = null,
  var indexRoeDataModel: IndexRoeDataModel? = null,
  var indexRoeStatusError: StatusError? = null,
  var indexDivYieldDataModel: IndexDivYieldDataModel? = null,
  var indexDivYieldStatusError: StatusError? = null,
  var indexSpecialIndicatorDataModel: IndexSpecialIndicatorDataModel? = null,
  var indexSpecialIndicatorStatusError: StatusError? = null,
) {
  val isDataSuccess
    get(): Boolean = true

}
