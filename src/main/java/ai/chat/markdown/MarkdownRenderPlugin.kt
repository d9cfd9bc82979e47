package ai.chat.markdown

import android.content.Context
import app.text.UrlClickableSpan
import com.valvolin.common.xblog.XbLog
import io.noties.markwon.core.CoreProps
import j.b.a.g_2
import j.b.a.k_2
import j.b.a.m_2
import j.b.a.r_2
import q.b.d.j_2
import q.b.d.l
import q.b.d.q_2
import q.b.d.u
import q.b.d.w
import q.b.d.z

class MarkdownRenderPlugin(private val context: Context) : j.b.a.a() {

    /**
     * This flag is never reset, so only the first node this plugin instance ever sees skips the
     * inserted "\n".
     */
    private var firstAddNewLine: Boolean = true

    override fun b(node: u) {
        super.b(node)
        XbLog.v(MarkdownHelper.TAG, "beforeRender isFirstAddNewLine: $firstAddNewLine")
        when (node) {
            is w, is l -> {
                if (firstAddNewLine) {
                    firstAddNewLine = false
                } else {
                    // Applies to every later w or l node. Any other first node also clears the
                    // flag, so a w or l node that follows it still gets the "\n".
                    node.j(z("\n"))
                }
            }
            else -> {
                if (firstAddNewLine) {
                    firstAddNewLine = false
                }
            }
        }
    }

    override fun d(builder: m_2.b) {
        builder.b(
            j_2::class.java
        ) { visitor: m_2, fencedCodeBlock: j_2 ->
            val literal = fencedCodeBlock.s()
            val info = fencedCodeBlock.r()
            // Leading and trailing whitespace is dropped, and this trimmed code is both passed to
            // codeConfig and appended.
            val code = literal.trim()
            val codeConfig = visitor.y().f()
            codeConfig.a(info, code)
            visitor.builder().b(code)
        }
    }

    override fun f(builder: k_2.a) {
        builder.a(
            q_2::class.java
        ) { _: g_2, props: r_2 ->
            val destination = CoreProps.e.d(props)
            // The span opens the destination read from the render props.
            UrlClickableSpan(context, destination)
        }
    }

    override fun h(builder: q.b.e.d.b) {
        super.h(builder)
    }

}
