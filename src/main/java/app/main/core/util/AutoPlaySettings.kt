package app.main.core.util

import app.util.BusinessUtils
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.NetworkUtils

/**
 * Whether feed videos may start by themselves: on Wi-Fi, or on mobile data once the user has
 * agreed to play over it (BusinessUtils.mobileAllowed).
 */
object AutoPlaySettings {
    @JvmStatic
    fun isAutoPlayEnabled(): Boolean {
        return NetworkUtils.isWifi(XbBaseApplication.INSTANCE) || BusinessUtils.mobileAllowed
    }
}
