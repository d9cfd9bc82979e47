/*
 * Holds one node of a chat message tree; boolean flags mark what kind of node it is, and nested
 * ChatNode lists hold list items, table rows and table cells.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class ChatNode(
    var text: String = "",
    var textNodeList: MutableList<TextNode> = mutableListOf(),
    var isParagraph: Boolean = false,
    var isCode: Boolean = false,
    var isHeading: Boolean = false,
    var headingLevel: Int = 6,
    var isStrong: Boolean = false,
    var isEmphasis: Boolean = false,
    var isLink: Boolean = false,
    var url: String? = null,
    var isList: Boolean = false,
    var isListItem: Boolean = false,
    var listItemList: MutableList<ChatNode>? = null,
    var isTable: Boolean = false,
    var isTableRow: Boolean = false,
    var isTableCell: Boolean = false,
    var tableRowList: MutableList<ChatNode>? = null,
    var tableCellList: MutableList<ChatNode>? = null,
) {
    /**
     * Left out of JSON output by fastjson. Returns true only for a table node whose row list has
     * at least one entry, so a null or empty tableRowList gives false.
     */
    @JSONField(serialize = false)
    fun isCustomTableValid(): Boolean {
        return if (isTable) {
            tableRowList?.isNotEmpty() ?: false
        } else false
    }
}
