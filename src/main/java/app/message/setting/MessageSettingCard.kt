package app.message.setting

import com.valvolin.common.model.MessageSettingModel
import com.valvolin.common.model.MessageSettingSubItemModel

/**
 * Either model may be null; the divider line shows unless turned off.
 */
class MessageSettingCard(
    var settingInfo: MessageSettingModel?=null,// 消息设置标题
    var settingSubItemInfo: MessageSettingSubItemModel?=null,// 消息设置子项
    var isViewLineDisplay: Boolean = true, // 是否显示分类线
)
