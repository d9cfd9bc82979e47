/*
 * Holds one landing-page container: a type code, optional UI and goods data, and optional flags.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class LandingItemModel(
    var id: Long = 0,
    var type:Int?=null,//LandingContainerTypeEnum
    var pageElement: LandingUiDataModel? = null,
    var goods: LandingGoodsDataModel? = null,
    var autoApplyMember: Boolean? = null,
    var userGroupId: String? = null,
    var skip: Boolean? = null
) {
    /**
     * Excluded from fastjson output so it isn't written as a property; a null type yields false.
     */
    @JSONField(serialize = false)
    fun isQuestionnaireType(): Boolean {
        return type?.let { it == LandingContainerTypeEnum.QUESTIONNAIRE.value } ?: false
    }
}
