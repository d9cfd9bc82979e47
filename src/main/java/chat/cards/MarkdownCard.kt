/*
 * Holds a received message, the message that was sent and a list of parsed nodes, and its
 * companion's renderText turns one ChatNode's text nodes into styled spans on a TextView. Every
 * card binder here calls renderText with a fresh SpanUtils and then calls create() on it to get
 * the text to display.
 */
package chat.cards

import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.chat.card.ChatCard
import app.text.UrlClickableSpan
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.model.ChatNode
import com.valvolin.common.utils.SpanUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * Only chatMsg is returned by getModel; sendChat and chatNodeList are kept alongside it.
 */
class MarkdownCard(
    var chatMsg: AiChatModel? = null,
    val sendChat: AiChatModel? = null,
    var chatNodeList: List<ChatNode>? = null,
) : ChatCard() {

    override fun getModel() = chatMsg

    companion object{
        /**
         * Appends the text of every text node in order, then applies the node's link, heading,
         * strong and emphasis flags after its append; it returns the same spanUtil it was given,
         * so the caller still has to call create().
         */
        fun renderText(textView: TextView, spanUtil: SpanUtils, chatNode: ChatNode): SpanUtils {
            // 渲染文本节点
            chatNode.textNodeList.forEach { textNode ->
                // 重点内容 TextView加入样式、点击等设置
                spanUtil.append(textNode.text)
                if (textNode.isLink) {
                    if (!textNode.url.isNullOrEmpty()) {
                        // Only a link with a non-empty url becomes clickable; LinkMovementMethod
                        // lets taps reach the span, and a transparent highlight hides the
                        // pressed-state colour.
                        spanUtil.setClickSpan(UrlClickableSpan(textView.context, textNode.url))
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.highlightColor = android.graphics.Color.TRANSPARENT
                    }
                }
                if (textNode.isHeading) {
                    // Size is 22 minus headingLevel in dp, converted to pixels, so level 1 gives
                    // 21dp and level 3 gives 19dp.
                    spanUtil.setFontSize(SizeUtils.dp2px(22.toFloat() - textNode.headingLevel), false)
                    spanUtil.setBold()
                }
                if (textNode.isStrong) {
                    // Flags are checked independently, so a node that is both strong and emphasis
                    // ends up bold and italic.
                    spanUtil.setBold()
                }

                if (textNode.isEmphasis){
                    spanUtil.setItalic()
                }
            }
            return spanUtil
        }
    }

}
