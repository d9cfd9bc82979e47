/*
 * Optional display text and cover image for a landing container, with skip text and skip dialog
 * content.
 */
package com.valvolin.common.model

class LandingUiDataModel(
    var title: String? = null,//标题
    var description: String? = null,//描述
    var buttonText: String? = null,//按钮文案
    var coverUrl: String? = null,//封面
    var successToast: String? = null,//成功文案
    var skipText: String? = null,//跳过文案
    var skipDialog: LandingSkipDialog? = null
)
