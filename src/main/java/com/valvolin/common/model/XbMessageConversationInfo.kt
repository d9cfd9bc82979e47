package com.valvolin.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One conversation (message category) of the message centre. */
@Parcelize
data class XbMessageConversationInfo(
    var msgCategoryId: Long = 0,
    var msgCategoryType: Int = 0,
    var title: String? = null,
) : Parcelable

/** The conversations of the message centre. */
data class XbMessageConversationInfoDataList(var msgCategoryList: List<XbMessageConversationInfo>? = null)
