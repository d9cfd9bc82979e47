/*
 * Mutable tree node for one parsed element; children nest recursively, and the same class also
 * carries table columns and rows and list settings.
 */
package com.valvolin.common.model

/**
 * Every parameter has a default, so a node can be built empty and filled in later; plaintext is
 * the only text field that cannot be null.
 */
class MarkdownNode(
    var type: String? = null,
    var preType: String? = null,
    var children: List<MarkdownNode>? = null,
    var value: String? = null,
    var plaintext: String = "",
    var title: String? = null,
    var url: String? = null,
    var depth: Int = 0,
    //table
    var dataIndex: String? = null,
    var sortable: Boolean = false,
    var columns: List<MarkdownNode>? = null,
    var dataSource: List<HashMap<String, Any>>? = null,
    //list
    var ordered: Boolean = false,
    var start: Int = 0,
    var sort: Int = 0,
    var loose: Boolean = false,
    var checked: Boolean? = null,
    var spread: Boolean = false
)
