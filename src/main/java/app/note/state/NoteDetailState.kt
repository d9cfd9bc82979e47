package app.note.state

import com.valvolin.fq.model.NoteItemInfo

/**
 * 携带笔记条目及是否为我的笔记
 */
class NoteDetailState(
    val noteItem : NoteItemInfo? = null,
    /**
     * 是否是我的笔记
     */
    val isMineNote: Boolean = false
)
