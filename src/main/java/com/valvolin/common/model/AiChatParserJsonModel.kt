/*
 * Holds an optional list of MarkdownNode items with no logic of its own.
 */
package com.valvolin.common.model

class AiChatParserJsonModel(
    var items: List<MarkdownNode>? = null
)
