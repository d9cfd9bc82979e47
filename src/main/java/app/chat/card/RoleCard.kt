package app.chat.card

import com.valvolin.common.model.AiChatConfigRoleModel

/**
 * 角色卡片
 */
class RoleCard (
    var role : AiChatConfigRoleModel? = null
)
