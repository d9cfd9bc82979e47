/*
 * Parcelable model that carries only a template id, with named constants for the known ids 1
 * through 7.
 */
package com.valvolin.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TemplateModel(
    var templateId: Int = 0
) : Parcelable {

    /**
     * These are compile-time constants; templateId defaults to 0, which matches none of them.
     */
    companion object {
        const val TEMPLATE_ID_VIP_USER = 1
        const val TEMPLATE_ID_VIP_MISSION = 2                   // 专项需求
        const val TEMPLATE_ID_VIP_LIVE = 3                      // 直播直答
        const val TEMPLATE_ID_VIP_LIVE_APPOINTMENT = 4          // 直播预约
        const val TEMPLATE_ID_VIP_LISTEN = 5                    // 按时听
        const val TEMPLATE_ID_VIP_SERVICE_USER = 6              // 服务用户
        const val TEMPLATE_ID_VIP_COURSE = 7                    // 公开课
    }

}
