package live.sdk

import com.tencent.rtmp.TXLiveBase
import com.valvolin.common.base.XbBaseApplication

/**
 * Sets up Tencent's live SDK once the user has agreed to the service agreement: hands it the
 * app's licence, which the SDK checks with Tencent before it plays or pushes live streams.
 */
object LiveSdkInitializer {
    private const val LICENCE_URL = "YOUR_LIVE_LICENCE_URL"
    private const val LICENCE_KEY = "YOUR_LIVE_LICENCE_KEY"

    fun initSdk() {
        TXLiveBase.getInstance().setLicence(XbBaseApplication.INSTANCE, LICENCE_URL, LICENCE_KEY)
    }
}
