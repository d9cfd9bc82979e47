package com.valvolin.fq.model

import java.io.Serializable

/* 条记分页列表 */

data class NoteListModel @JvmOverloads constructor(
    var first: Boolean = false,
    var last: Boolean = false,
    var totalItems: Int = 0,
    var totalPages: Int = 0,
    var items: List<NoteItemInfo>? = null

) : Serializable
