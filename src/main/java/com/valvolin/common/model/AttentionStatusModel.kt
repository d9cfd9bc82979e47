package com.valvolin.common.model

/**
 * 关注状态数据
 */
data class AttentionStatusModel @JvmOverloads constructor(var items: MutableList<AttentionInfo>? = null)
