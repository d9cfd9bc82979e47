package app.loop.delegate

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentManager
import app.common.navigation.LoginManager
import app.common.navigation.ServerSettingManager
import app.common.navigation.articleDetailIntent
import app.common.navigation.splashIntent
import app.common.navigation.webViewIntent
import app.floatvideo.FloatVideoManager
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.INetworkDelegateMessenger
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.player.XbPlayerManager
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.utils.XbActivityManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.share.ShareBottomSheet
import xb.statistic.util.DeviceInfo

/**
 * The app's side of the network module (NetworkModuleDelegate): each call goes to the app's own
 * manager for it: login state and screens, server settings, partner number, statistics, players.
 */
class NetworkDelegateImpl : INetworkDelegateMessenger {

    private companion object {
        const val KEY_FEED_VIDEO_MUTE = "KEY_FEED_VIDEO_MUTE"
    }

    override fun xbLogV(tag: String, msg: String?) {
        XbLog.v(tag, msg)
    }

    override fun startXbWebViewActivity(context: Context?, url: String?) {
        context?.startActivity(webViewIntent(context, null, null, url))
    }

    override fun toastRequestFailure(error: StatusError?, defaultErrorStrId: Int) {
        val message = error?.getErrorMsgString()
        if (message.isNullOrBlank()) XbToast.error(defaultErrorStrId) else XbToast.error(message)
    }

    /** The resource is gone or not bought: the page showing it closes. */
    override fun statusCodeToFinish() {
        XbActivityManager.getInstance().topActivity?.finish()
    }

    override fun statusCodeTokenExpired(statusError: StatusError?) {
        statusError?.getErrorMsgString()?.let { XbToast.error(it) }
        LoginManager.handleStatusErrorToLogin()
    }

    override fun statusCodeUnLogin() {
        LoginManager.handleStatusErrorToLogin()
    }

    override fun statusCodeUnBindMobile() {
        LoginManager.bindUserPhone()
    }

    override fun shareImageUrl(supportFragmentManager: FragmentManager, imageUrl: String?) {
        ShareBottomSheet().display(supportFragmentManager, imageUrl = imageUrl)
    }

    /** The floating audio player opens the article it is playing. */
    override fun onPlayerViewClick(context: Context?) {
        val articleId = XbPlayerManager.currentSongInfo?.songId?.toLongOrNull() ?: return
        context?.startActivity(articleDetailIntent(context, articleId))
    }

    override fun getLaunchIntent(context: Context?): Intent? {
        return context?.let { splashIntent(it) }
    }

    override fun changeFeedVideoMute(isMute: Boolean) {
        SpUtil.setBooleanValue(KEY_FEED_VIDEO_MUTE, isMute)
    }

    override fun getFeedVideoMute(): Boolean {
        return SpUtil.getBooleanValue(KEY_FEED_VIDEO_MUTE, false)
    }

    override fun serverSettingUpdateFromServer() {
        ServerSettingManager.requestFromServer()
    }

    /** The server config carries no review switch, so the app is never in review. */
    override fun isServerSettingOnExamine(): Boolean = false

    /** Nothing in the app says what Sensors Data is told about X5 web views here; left empty. */
    override fun saStatisticManagerShowUpX5WebView() {
    }

    override fun getSAStatisticAutoTrackType(): Int? = ServerSettingManager.getSaStatisticAutoTrackType()

    override fun isLiveFloatVideoPlay(): Boolean = FloatVideoManager.isPlaybackActive()

    override fun isSAStatisticDisable(): Boolean = ServerSettingManager.isStatisticDisabled()

    override fun getPartnerNo(): String = XbPartnerNo.partnerNo ?: ""

    override fun getUpdatePartnerNo(): String = XbPartnerNo.updatePartnerNo ?: ""

    /** The app records no UTM (campaign) parameters. */
    override fun getUTMParams(): HashMap<String, String>? = null

    override fun getXbUserId(): String = XbUserManager.getUserIdString()

    override fun getXbUserToken(): String = XbUserManager.getAuthToken()

    /** The App-Id header carries the login's WeChat app id where the server config asks for it. */
    override fun getAppIdByLoginType(): String =
        if (ServerSettingManager.isRequestHeaderWxAppIdEnabled()) XbUserManager.getWechatAppId() else ""

    override fun getDeviceName(): String = DeviceInfo.getDeviceName() ?: Build.MODEL

    override fun getDeviceManufacturer(): String = Build.MANUFACTURER

    override fun getDeviceId(): String = SdkVersionUtils.getDeviceId()
}
