/*
 * Supplies role configuration, where getDefaultRoleConfig returns whatever getRoleConfig returns,
 * which here is always null.
 */
package app.chat.card

import com.valvolin.common.model.AiChatConfigRoleModel

class RoleConfigSource {

    fun getRoleConfig(): AiChatConfigRoleModel? {
        return null;
    }

    fun getDefaultRoleConfig(): AiChatConfigRoleModel? {
        return getRoleConfig()
    }

}
