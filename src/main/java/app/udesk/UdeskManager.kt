package app.udesk

import android.content.Context
import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig
import com.valvolin.common.model.EventBusUDeskUnreadMsgCount
import org.greenrobot.eventbus.EventBus

/**
 * Customer service (Udesk): initialises the SDK at app start, keeps the unread count of the chat
 * and hands out the chat's config builder.
 */
class UdeskManager private constructor() {

    companion object {
        private const val UDESK_DOMAIN = "YOUR_UDESK_DOMAIN"
        private const val UDESK_APP_KEY = "YOUR_UDESK_APP_KEY"
        private const val UDESK_APP_ID = "YOUR_UDESK_APP_ID"

        val instance: UdeskManager by lazy { UdeskManager() }
    }

    /** Set while the chat screen is open, so new messages there are not counted as unread. */
    var isChatOpen = false

    var unreadCount = 0
        private set

    fun init(context: Context) {
        UdeskSDKManager.getInstance().initApiKey(context.applicationContext, UDESK_DOMAIN, UDESK_APP_KEY, UDESK_APP_ID)
    }

    /** Clears the count; with [notify] the new count is posted as EventBusUDeskUnreadMsgCount. */
    fun resetUnreadCount(notify: Boolean) {
        unreadCount = 0
        if (notify) {
            EventBus.getDefault().post(EventBusUDeskUnreadMsgCount(unreadCount))
        }
    }

    fun createConfigBuilder(): UdeskConfig.Builder {
        return UdeskConfig.Builder()
    }
}
