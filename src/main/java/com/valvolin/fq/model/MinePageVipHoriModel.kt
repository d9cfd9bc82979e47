/*
 * Holds one list item carrying AI VIP info, user VIP info or a course, with type, one of the
 * companion constants, selecting the kind; it defaults to the course kind.
 */
package com.valvolin.fq.model

import com.valvolin.common.model.AiVipModel
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.model.MinePageUserVipInfo

data class MinePageVipHoriModel(
    var aiVipInfo: AiVipModel? = null,
    var userVipInfo: MinePageUserVipInfo? = null,
    var course: CourseIntroductionModel? = null,
    var type: Int = VIEW_TYPE_COURSE,
) {
    companion object {
        const val VIEW_TYPE_VIP_WANSI = 1
        const val VIEW_TYPE_VIP_TOUZI = 2
        const val VIEW_TYPE_COURSE = 3
    }
}
