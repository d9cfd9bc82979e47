/*
 * Converts an AiChatModel's markdownJson tree into a flat list of ChatNode blocks for display.
 * parse walks each top-level MarkdownNode through appendNode, which recurses over children. Each
 * top-level call starts a new ChatNode, and inline content (text, strong, link, emphasis, code) is
 * added as TextNodes into the ChatNode it is currently filling. Lists and tables instead nest
 * child ChatNodes inside their block: list items, table rows and table cells. Strong, emphasis and
 * link flags are set on the shared ChatNode only while their children are appended.
 */
package ai.chat.markdown

import com.alibaba.fastjson.JSON
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.ChatNode
import com.valvolin.common.model.MarkdownNode
import com.valvolin.common.model.NodeType
import com.valvolin.common.model.TextNode
import com.valvolin.common.xblog.XbLog

class MarkdownJsonParser(private var chatMsg: AiChatModel?) {

    private val TAG = "MarkdownJsonParser"

    /**
     * parse and appendNode only add to this list; nothing here clears it.
     */
    private var chatNodes: MutableList<ChatNode> = mutableListOf()

    fun getChatNodes(): MutableList<ChatNode> {
        return chatNodes
    }

    /**
     * A null message or null markdownJson leaves the list empty; the log still runs.
     */
    fun parse(): MarkdownJsonParser {
        chatMsg?.let { msg ->
            msg.markdownJson?.forEach {
                appendNode(
                    node = it
                )
            }
        }
        XbLog.v(TAG, "chatNodeList: ${JSON.toJSONString(chatNodes)}")
        return this
    }

    fun appendNode(
        chatNode: ChatNode? = null,
        node: MarkdownNode,
        parentNode: MarkdownNode? = null
    ) {
        var currentNode: ChatNode? = chatNode
        // parse passes no chatNode, so two top-level paragraphs become two ChatNodes, while a
        // paragraph's text children reuse that paragraph's node.
        if (currentNode == null || (parentNode == null && NodeType.isBlock(node.type))) {
            currentNode = ChatNode()
            chatNodes.add(currentNode)
        }
        // The bare non-null assertion lets the compiler treat currentNode as non-null below.
        currentNode!!
        when (node.type) {
            "text" -> {
                val textNode = TextNode.assembleTextNode(currentNode)
                // A non-null value is used and plaintext is the fallback.
                textNode.text = node.value ?: node.plaintext
                currentNode.textNodeList.add(textNode)
            }
            "heading" -> {
                currentNode.isHeading = true
                currentNode.headingLevel = node.depth
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
            }
            "paragraph" -> {
                currentNode.isParagraph = true
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
            }
            "list" -> {
                currentNode.isList = true
                // Creating the list here gives each following listItem a place to add its own
                // ChatNode.
                currentNode.listItemList = mutableListOf()
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
            }
            "listItem" -> {
                val listItemNode = ChatNode()
                listItemNode.isListItem = true
                // If the parent has no listItemList, the item is dropped but its children are
                // still appended to the detached node.
                currentNode.listItemList?.add(listItemNode)
                node.children?.forEach {
                    appendNode(
                        listItemNode,
                        it,
                        node
                    )
                }
            }
            "link" -> {
                currentNode.isLink = true
                currentNode.url = node.url
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
                // Only the flag is cleared; url stays set on the node after the link's children.
                currentNode.isLink = false
            }
            "strong" -> {
                currentNode.isStrong = true
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
                currentNode.isStrong = false
            }
            "table" -> {
                currentNode.isTable = true
                currentNode.tableRowList = mutableListOf()

                // Row zero is the header, filled from the column definitions.
                val headChatNode = ChatNode()
                headChatNode.isTableRow = true
                headChatNode.tableCellList = mutableListOf()
                currentNode.tableRowList?.add(headChatNode)
                node.columns?.forEach {
                    appendNode(
                        headChatNode,
                        it,
                        node
                    )
                }

                // Each dataSource entry is one row, cast to a map keyed by column dataIndex.
                node.dataSource?.forEach {
                    val map: HashMap<String, Any> = it as HashMap<String, Any>
                    val chatNode = ChatNode()
                    chatNode.isTableRow = true
                    chatNode.tableCellList = mutableListOf()
                    currentNode.tableRowList?.add(chatNode)
                    node.columns?.forEach { column ->
                        val v = map[column.dataIndex]
                        // Missing keys are skipped, so with columns a and b and a row holding only
                        // a, that row gets one cell while the header gets two.
                        if (v != null) {
                            // The cell value is serialized to JSON and parsed back as a
                            // MarkdownNode before being appended.
                            val markdownNode: MarkdownNode? = JSON.parseObject(
                                JSON.toJSONString(v),
                                MarkdownNode::class.java
                            )
                            appendNode(
                                chatNode,
                                markdownNode!!,
                                node
                            )
                        }
                    }
                }
            }
            "emphasis" -> {
                currentNode.isEmphasis = true
                node.children?.forEach {
                    appendNode(
                        currentNode,
                        it,
                        node
                    )
                }
                currentNode.isEmphasis = false
            }
            "tableCell" -> {
                val chatNode = ChatNode()
                chatNode.isTableCell = true
                // Each cell is its own ChatNode added to the current row's cell list.
                currentNode.tableCellList?.add(chatNode)
                node.children?.forEach {
                    appendNode(
                        chatNode,
                        it,
                        node
                    )
                }
            }
            "code" -> {
                // Unlike strong or emphasis, isCode is not reset and stays on the node.
                currentNode.isCode = true
                val textNode = TextNode.assembleTextNode(currentNode)
                textNode.text = node.value ?: node.plaintext
                currentNode.textNodeList.add(textNode)
            }
            else -> {
                // Other named types fall back to their plain text.
                if (!node.type.isNullOrBlank()) {
                    val textNode = TextNode.assembleTextNode(currentNode)
                    // Only plaintext is used here, not value; nodes with a null or blank type add
                    // nothing.
                    textNode.text = node.plaintext
                    currentNode.textNodeList.add(textNode)
                }
            }
        }
    }

}
