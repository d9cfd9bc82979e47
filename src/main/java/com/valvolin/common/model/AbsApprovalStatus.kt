/*
 * Derives three boolean review-state checks from one integer approvalStatus that subclasses
 * supply. The checks are excluded from fastjson serialization, so only the raw integer is written.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * 用于存储审核状态
 * JSON 解析时跳过此字段
 */
abstract class AbsApprovalStatus : Parcelable, Serializable {
    companion object {
        /**
         * 待审核
         */
        const val STATUS_WAIT = 0
        /**
         * 通过
         */
        const val STATUS_ACCEPT = 1
        /**
         * 驳回
         */
        const val STATUS_REJECT = 2
    }

    /**
     * A value other than 0, 1 or 2 makes all three checks false.
     */
    abstract var approvalStatus: Int

    @get:JSONField(serialize = false)
    val isAuditAccept: Boolean
        get() = approvalStatus == STATUS_ACCEPT

    @get:JSONField(serialize = false)
    val isAuditReject: Boolean
        get() = approvalStatus == STATUS_REJECT

    @get:JSONField(serialize = false)
    val isAuditWait: Boolean
        get() = approvalStatus == STATUS_WAIT
}
