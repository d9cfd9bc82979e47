/*
 * Names node kinds as strings; isBlock and isText check a given type against fixed sets.
 */
package com.valvolin.common.model

object NodeType {
    const val PARAGRAPH = "paragraph"
    const val HEADING = "heading"
    const val TEXT = "text"
    const val EMPHASIS = "emphasis"
    const val STRONG = "strong"
    const val LINK = "link"
    const val LIST = "list"
    const val LIST_ITEM = "listItem"
    const val BLOCKQUOTE = "blockquote"
    const val CODE = "code"
    const val TABLE = "table"
    const val TABLE_ROW = "tableRow"
    const val TABLE_CELL = "tableCell"


    /**
     * Null or unknown types give false, and LIST_ITEM and TABLE_ROW fall in neither set.
     */
    fun isBlock(type: String?) = when (type) {
        PARAGRAPH, HEADING, BLOCKQUOTE, CODE, LIST, TABLE -> true
        else -> false
    }

    /**
     * TABLE_CELL counts as text here, not as a block.
     */
    fun isText(type: String?) = when (type) {
        TEXT, EMPHASIS, STRONG, LINK, TABLE_CELL -> true
        else -> false
    }

}
