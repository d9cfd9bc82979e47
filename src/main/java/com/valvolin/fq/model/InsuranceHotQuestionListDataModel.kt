/*
 * Carries a nullable list of question items and a separate total count.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.QaaQuestionInfo

data class InsuranceHotQuestionListDataModel (
    var items:List<QaaQuestionInfo>? = null,
    var totalCount:Int = 0

)
