package com.valvolin.common.utils

/**
 * The app's callers build spanned text with utilcode's SpanUtils (append, setBold, setClickSpan,
 * setFontSize, setForegroundColor, appendImage, create) under this package's name.
 */
typealias SpanUtils = com.blankj.utilcode.util.SpanUtils
