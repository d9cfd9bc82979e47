/*
 * Describes one entry of a popup menu (drawable, label, action type) and builds the menu list for
 * a given chat message. Labels are resolved from string resources through StringUtils each time
 * assembleMenus runs.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.R
import com.blankj.utilcode.util.StringUtils

class AiChatMenuModel(
    var iconResId:Int=0,
    var text:String?=null,
    var type:Int=0
) {
    companion object{

        /**
         * Action codes placed in type; assembleMenus never assigns TYPE_UNKNOWN or TYPE_SHARE.
         */
        const val TYPE_UNKNOWN = 0
        const val TYPE_PRAISE = 1
        const val TYPE_HATE = 2
        const val TYPE_COPY = 3
        const val TYPE_SHARE = 4

        @JSONField(serialize = false)
        fun assembleMenus(chatMsg: AiChatModel?=null):List<AiChatMenuModel>{
            // Chooses the entries: origin 1 gives copy alone; otherwise a non-null message whose
            // isMenuShowPraise is true gives praise, hate and copy in that order; anything else,
            // including a null message, gives copy alone.
            return if (chatMsg?.origin == 1) {
                listOf(
                    AiChatMenuModel(
                        R.drawable.icon_copy_white,
                        StringUtils.getString(R.string.copy_text),
                        TYPE_COPY
                    )
                )
            } else if (chatMsg!= null && chatMsg.isMenuShowPraise()){
                //点赞，点踩，复制
                listOf(
                    AiChatMenuModel(
                        R.drawable.icon_praise_white,
                        StringUtils.getString(R.string.menu_good),
                        TYPE_PRAISE
                    ), AiChatMenuModel(
                        R.drawable.icon_praise_white,
                        StringUtils.getString(R.string.menu_diss),
                        TYPE_HATE
                    ),
                    AiChatMenuModel(
                        R.drawable.icon_copy_white,
                        StringUtils.getString(R.string.copy_text),
                        TYPE_COPY
                    )
                )
            } else{
                listOf(
                    AiChatMenuModel(
                        R.drawable.icon_copy_white,
                        StringUtils.getString(R.string.copy_text),
                        TYPE_COPY
                    )
                )
            }
        }
    }
}
