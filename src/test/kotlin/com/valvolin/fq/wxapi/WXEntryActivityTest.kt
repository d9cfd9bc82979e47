package com.valvolin.fq.wxapi

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valvolin.common.model.EventShareResult
import com.valvolin.common.model.EventWxLoginResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    class Collector {
        val events = mutableListOf<Any>()

        @Subscribe
        fun onShare(event: EventShareResult) {
            events.add(event)
        }

        @Subscribe
        fun onLogin(event: EventWxLoginResult) {
            events.add(event)
        }
    }

    private val collector = Collector()

    @Before
    fun register() = EventBus.getDefault().register(collector)

    @After
    fun unregister() = EventBus.getDefault().unregister(collector)

    private fun resp(type: Int, code: Int) = object : BaseResp() {
        init { errCode = code }
        override fun getType() = type
        override fun checkArgs() = true
    }

    private fun respond(resp: BaseResp): WXEntryActivity {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        activity.onResp(resp)
        return activity
    }

    @Test
    fun wechatResponsesBecomeShareAndSignInEvents() {
        // A share result passes WeChat's raw code on, whatever it is.
        respond(resp(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_USER_CANCEL))
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, (collector.events.single() as EventShareResult).errorCode)

        // A granted sign-in carries the auth code; a cancelled one carries the text to show.
        collector.events.clear()
        respond(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "auth-code" })
        respond(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        val (granted, cancelled) = collector.events.map { it as EventWxLoginResult }
        assertTrue(granted.isSucc)
        assertEquals("auth-code", granted.code)
        assertEquals(false, cancelled.isSucc)
        assertEquals("微信登录已取消", cancelled.code)

        // Other responses (a payment here) post nothing, and the screen closes after every one.
        collector.events.clear()
        val activity = respond(resp(ConstantsAPI.COMMAND_PAY_BY_WX, BaseResp.ErrCode.ERR_OK))
        assertTrue(collector.events.isEmpty())
        assertTrue(activity.isFinishing)
    }
}
