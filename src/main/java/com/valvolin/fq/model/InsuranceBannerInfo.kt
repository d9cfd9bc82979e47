/*
 * Wraps an optional top banner and a nullable flag, checked together by isValid.
 */
package com.valvolin.fq.model

import com.alibaba.fastjson.annotation.JSONField

data class InsuranceBannerInfo(var insuranceTopBannerVO: InsuranceBannerData? = null, var isShowMyInsuranceTeacher: Boolean? = false){
    @JSONField(serialize = false)
    fun isValid(): Boolean{
        // False only when the banner is null and the flag is not true.
        if(insuranceTopBannerVO == null && (null == isShowMyInsuranceTeacher || isShowMyInsuranceTeacher == false)){
            return false
        }
        return true
    }
}
