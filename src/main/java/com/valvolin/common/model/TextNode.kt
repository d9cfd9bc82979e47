/*
 * Holds one run of text with its formatting flags, heading level and optional link target, and a
 * factory copies those formatting attributes from a ChatNode.
 */
package com.valvolin.common.model

class TextNode(
    var text: String = "",
    var isStrong: Boolean = false,
    var isEmphasis: Boolean = false,
    var isHeading: Boolean = false,
    var headingLevel: Int = 6,
    var isLink: Boolean = false,
    var url: String? = null
) {

    companion object {
        /**
         * Copies every formatting and link field from the ChatNode but never its text, so the
         * result keeps the default text until the caller sets it.
         */
        fun assembleTextNode(chatNode: ChatNode) = TextNode().also {
            it.isEmphasis = chatNode.isEmphasis
            it.isStrong = chatNode.isStrong
            it.isHeading = chatNode.isHeading
            it.headingLevel = chatNode.headingLevel
            it.isLink = chatNode.isLink
            it.url = chatNode.url
        }
    }

}
