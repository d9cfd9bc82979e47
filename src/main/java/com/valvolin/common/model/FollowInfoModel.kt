package com.valvolin.common.model

/**
 * @desc:粉丝/关注模型
 *
 */
 data class FollowInfoModel @JvmOverloads constructor(
     var items:List<FollowListModel>? = null
)
