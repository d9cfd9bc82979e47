/*
 * Card pairing a settings title model and sub-item model, with a divider flag that defaults to
 * shown.
 */
package app.message.setting

import com.valvolin.common.model.MessageSettingModel
import com.valvolin.common.model.MessageSettingSubItemModel

class MessageSettingCard(
    var settingModel: MessageSettingModel?=null,// 消息设置标题
    var settingSubItemModel: MessageSettingSubItemModel?=null,// 消息设置子项
    var showDivider: Boolean = true, // 是否显示分类线
)
