package com.valvolin.txsdk.play

import android.app.Application
import android.os.Looper
import com.valvolin.txsdk.play.protocol.IPlayInfoProtocol
import com.valvolin.txsdk.play.protocol.IPlayInfoRequestCallback
import com.valvolin.txsdk.play.protocol.TCPlayInfoParams
import com.valvolin.txsdk.play.protocol.TCPlayInfoProtocolV4
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TCPlayInfoProtocolV4Test {

    private val server = MockWebServer()
    private var succeeded: IPlayInfoProtocol? = null
    private var errorCode: Int? = null
    private var errorMessage: String? = null

    @Before
    fun setUp() = server.start(InetAddress.getByName("127.0.0.1"), 0)

    @After
    fun tearDown() = server.shutdown()

    private fun request(fileId: String, pSign: String?): TCPlayInfoProtocolV4 {
        val params = TCPlayInfoParams().apply {
            appId = 1400123
            this.fileId = fileId
            videoId = SuperPlayerVideoId().apply { this.fileId = fileId; this.pSign = pSign }
        }
        val protocol = TCPlayInfoProtocolV4(params, server.url("/getplayinfo/v4").toString())
        protocol.sendRequest(object : IPlayInfoRequestCallback {
            override fun onSuccess(protocol: IPlayInfoProtocol, params: TCPlayInfoParams) {
                succeeded = protocol
            }

            override fun onError(errCode: Int, message: String?) {
                errorCode = errCode
                errorMessage = message
            }
        })
        val deadline = System.currentTimeMillis() + 5000
        while (succeeded == null && errorCode == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return protocol
    }

    @Test
    fun goodAnswerGivesUrlNameDurationAndResolutionNames() {
        server.enqueue(MockResponse().setBody("""{"code":0,"message":"","media":{
            "basicInfo":{"name":"lesson 1","duration":125.6},
            "streamingInfo":{"plainOutput":{"url":"http://127.0.0.1/v.m3u8",
              "subStreams":[{"resolutionName":"标清"},{"resolutionName":"高清"}]}}}}"""))
        val protocol = request("5285890781", "sig")

        assertSame(protocol, succeeded)
        assertEquals("http://127.0.0.1/v.m3u8", protocol.url)
        assertEquals("lesson 1", protocol.name)
        assertEquals(125L, protocol.videoDuration)
        assertEquals(listOf("标清", "高清"), protocol.resolutionNameList)
        assertNull(protocol.token)
        assertEquals("/getplayinfo/v4/1400123/5285890781?psign=sig", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
    }

    @Test
    fun errorCodeAndEncryptedStreamAndHttpFailure() {
        server.enqueue(MockResponse().setBody("""{"code":1008,"message":"psign expired"}"""))
        request("f1", null)
        assertEquals(1008, errorCode)
        assertEquals("psign expired", errorMessage)
        assertNull(succeeded)
        assertEquals("/getplayinfo/v4/1400123/f1", server.takeRequest(1, TimeUnit.SECONDS)!!.path)

        errorCode = null
        server.enqueue(MockResponse().setBody("""{"code":0,"media":{"streamingInfo":{
            "plainOutput":{"url":"http://127.0.0.1/plain.m3u8"},
            "drmOutput":[{"type":"SimpleAES","url":"http://127.0.0.1/drm.m3u8"}],"drmToken":"tok"}}}"""))
        val drm = request("f2", null)
        assertEquals("http://127.0.0.1/drm.m3u8", drm.url)
        assertEquals("tok", drm.token)

        succeeded = null
        server.enqueue(MockResponse().setResponseCode(500))
        request("f3", null)
        assertEquals(-1, errorCode)
        assertNull(succeeded)
    }
}
