/*
 * Customizes Markwon rendering: blocks after the first get a leading newline, fenced code is
 * trimmed and syntax-highlighted, and links render as UrlClickableSpan. The newline behaviour
 * relies on one flag kept across render calls on the same plugin instance.
 */
package ai.chat.markdown

import android.content.Context
import app.text.UrlClickableSpan
import com.valvolin.common.xblog.XbLog
import io.noties.markwon.core.CoreProps
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.Text
import org.commonmark.parser.Parser

class MarkdownRenderPlugin(private val context: Context) : AbstractMarkwonPlugin() {

    /**
     * Set false by the first beforeRender call of any node type and never reset, so only the first
     * node passed skips the newline.
     */
    private var firstAddNewLine: Boolean = true

    override fun beforeRender(node: Node) {
        super.beforeRender(node)
        XbLog.v(MarkdownHelper.TAG, "beforeRender isFirstAddNewLine: $firstAddNewLine")
        when (node) {
            is Paragraph, is Heading -> {
                if (firstAddNewLine) {
                    firstAddNewLine = false
                } else {
                    // A newline Text is added as the node's first child, separating it from the
                    // previous block.
                    node.prependChild(Text("\n"))
                }
            }
            else -> {
                if (firstAddNewLine) {
                    firstAddNewLine = false
                }
            }
        }
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(
            FencedCodeBlock::class.java
        ) { visitor: MarkwonVisitor, fencedCodeBlock: FencedCodeBlock ->
            val literal = fencedCodeBlock.getLiteral()
            val info = fencedCodeBlock.getInfo()
            // Trimming drops surrounding whitespace, including the fenced literal's trailing
            // newline.
            val code = literal.trim()
            val codeConfig = visitor.configuration().syntaxHighlight()
            // The fence's info string is passed as the language for the configured highlighter.
            val highlighted = codeConfig.highlight(info, code)
            visitor.builder().append(highlighted)
        }
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(
            Link::class.java
        ) { _: MarkwonConfiguration, props: RenderProps ->
            val destination = CoreProps.LINK_DESTINATION.get(props)
            // Every link opens through UrlClickableSpan with the link destination from the render
            // props.
            UrlClickableSpan(context, destination)
        }
    }

    override fun configureParser(builder: Parser.Builder) {
        super.configureParser(builder)
    }

}
