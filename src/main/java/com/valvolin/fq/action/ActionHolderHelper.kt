/*
 * Keeps pending action data and operation-activity dialog data in process-wide mutable fields,
 * with one reset and one check for each group.
 */
package com.valvolin.fq.action

import com.valvolin.fq.model.XbOperationActivityModel

object ActionHolderHelper {

    /**
     * 记录 Action, Payload 是否需要消费
     */
    var actionString: String? = null
    var payloadString: String? = null
    var actionExtString: String? = null


    //运营活动弹窗数据
    var activityModel: XbOperationActivityModel? = null;

    //下面一组变量和是否能弹窗中的是否领取的逻辑
    var isCannotReceiveExpVip: Boolean? = null
    var isCannotReceiveExpVipToastString: String? = null

    fun resetActionParams(){
        actionString = null
        payloadString = null
        actionExtString = null
    }

    fun resetQuestionnaireParams() {
        activityModel = null
        isCannotReceiveExpVip = null
        isCannotReceiveExpVipToastString = null
    }

    fun isNeedProcessActionHolder(): Boolean {
        // Only actionString is tested, and a blank or whitespace-only string counts as nothing
        // pending, even if payloadString is set.
        return !actionString.isNullOrBlank()
    }

    fun isNeedShowDialogQuestionnaire(): Boolean {
        // Both flags must be exactly true; a null flag counts as off.
        return activityModel != null && activityModel?.switchFlag == true && activityModel?.activityWindowSwitch == true
    }


}
