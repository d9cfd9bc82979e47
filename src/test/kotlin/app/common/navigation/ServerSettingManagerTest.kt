package app.common.navigation

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.ConfigInfoCommon
import com.valvolin.common.model.ConfigInfoModel
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.utils.MainSDK
import com.valvolin.common.system.XbPartnerNo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = XbBaseApplication::class)
class ServerSettingManagerTest {

    private fun storeAndLoad(model: ConfigInfoModel): Boolean {
        SpUtil.serverSetting = ServerSettingManager.toJson(model) ?: ""
        return ServerSettingManager.loadFromLocal()
    }

    @Test
    fun theStoredConfigIsReadChannelFirstThenAndroidThenCommonThenTheDefault() {
        MainSDK.init(RuntimeEnvironment.getApplication())
        XbPartnerNo.partnerNo = "channel-a"
        // A usable cache at first use keeps the manager from asking the server.
        SpUtil.serverSetting = "{}"
        ServerSettingManager.updateConfig(ConfigInfoModel())

        SpUtil.serverSetting = ""
        assertFalse(ServerSettingManager.loadFromLocal())
        assertEquals(XbGlobalConstants.DEFAULT_VIP_CENTER_URL, ServerSettingManager.getVipCenterH5Url())

        val common = ConfigInfoCommon(vipCenterH5Url = "https://c.example/vip", defaultVipExpDays = 3)
        val android = ConfigInfoCommon(vipCenterH5Url = "https://a.example/vip")
        val channel = ConfigInfoCommon(vipCenterH5Url = "https://p.example/vip")
        assertTrue(storeAndLoad(ConfigInfoModel(common = common, android = android,
            androidChannel = hashMapOf("channel-a" to channel))))
        assertEquals("https://p.example/vip", ServerSettingManager.getVipCenterH5Url())
        // A value only the common block sets still comes through.
        assertEquals(3, ServerSettingManager.getDefaultVipExpDays())

        // Another channel's entry is not used.
        assertTrue(storeAndLoad(ConfigInfoModel(common = common, android = android,
            androidChannel = hashMapOf("channel-b" to channel))))
        assertEquals("https://a.example/vip", ServerSettingManager.getVipCenterH5Url())

        assertTrue(storeAndLoad(ConfigInfoModel(common = common)))
        assertEquals("https://c.example/vip", ServerSettingManager.getVipCenterH5Url())

        assertTrue(storeAndLoad(ConfigInfoModel()))
        assertEquals(XbGlobalConstants.DEFAULT_VIP_EXP_DAYS, ServerSettingManager.getDefaultVipExpDays())
    }
}
