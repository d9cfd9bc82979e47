/*
 * Mutable data holder pairing a button label, a hide flag and optional share info.
 */
package com.valvolin.common.model

data class WebViewShareInfoButton(
  var shareButtonString: String? = null,
  var isHide: Boolean = false,
  var specialShareInfo: ShareInfoModel? = null
)
