package ai.chat.markdown

import android.app.Application
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.MarkdownNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarkdownJsonParserTest {

    private fun text(v: String) = MarkdownNode(type = "text", value = v)

    @Test
    fun paragraphKeepsInlineStylesOnItsTextNodes() {
        val paragraph = MarkdownNode(
            type = "paragraph",
            children = listOf(
                text("a"),
                MarkdownNode(type = "strong", children = listOf(text("b"))),
                MarkdownNode(type = "link", url = "https://x.example/1", children = listOf(text("c"))),
                MarkdownNode(type = "text", plaintext = "d"),
            )
        )
        val nodes = MarkdownJsonParser(AiChatModel(markdownJson = listOf(paragraph))).parse().getChatNodes()

        assertEquals(1, nodes.size)
        val node = nodes[0]
        assertTrue(node.isParagraph)
        assertEquals(listOf("a", "b", "c", "d"), node.textNodeList.map { it.text })
        assertEquals(listOf(false, true, false, false), node.textNodeList.map { it.isStrong })
        assertTrue(node.textNodeList[2].isLink)
        assertEquals("https://x.example/1", node.textNodeList[2].url)
        // The inline flags hold only while their children are appended.
        assertFalse(node.isStrong)
        assertFalse(node.isLink)
    }

    @Test
    fun tableStartsWithAHeaderRowBuiltFromItsColumns() {
        val table = MarkdownNode(
            type = "table",
            columns = listOf(
                MarkdownNode(type = "tableCell", dataIndex = "name", children = listOf(text("Name"))),
                MarkdownNode(type = "tableCell", dataIndex = "pe", children = listOf(text("PE"))),
            )
        )
        val nodes = MarkdownJsonParser(AiChatModel(markdownJson = listOf(table))).parse().getChatNodes()

        val rows = nodes.single().tableRowList!!
        assertEquals(1, rows.size)
        assertTrue(rows[0].isTableRow)
        assertEquals(listOf("Name", "PE"), rows[0].tableCellList!!.map { it.textNodeList.single().text })
        assertTrue(nodes.single().isCustomTableValid())
    }
}
