package com.valvolin.common.model

/**
 * 单条公告数据
 * */
data class SingleNotice (
    val pictureUrl: String="",
    val data: ImportantNotice,
)
