/*
 * Holds a URL, optional CSS and HTML strings, and six boolean flags, all mutable and defaulting to
 * null or false.
 */
package com.valvolin.common.model

/**
 * Not a data class, so instances compare by identity.
 */
class XbWebViewCard(
    var url: String? = null,
    var cssString: String? = null,
    var htmlData: String? = null,
    var isCompleteHtml: Boolean = false,
    var isSupportXbImageClick: Boolean = false,
    var isSupportFontSizeChange: Boolean = false,
    var isShowFullDetail: Boolean = false,
    var isShowClipBoardFunc: Boolean = false
)
