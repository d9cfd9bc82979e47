package com.valvolin.common.network

import android.app.Application
import android.os.Looper
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.domain.Domain
import com.valvolin.common.network.entity.BusinessStatusError
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.MainSDK
import com.valvolin.common.network.utils.RxRequestUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxRequestUtilTest {

    class Quote {
        var name: String? = null
        var prices: List<Double>? = null
    }

    private val server = MockWebServer()
    private var data: Quote? = null
    private var error: StatusError? = null
    private var finished = false

    private val handler = object : RxJsonHttpHandler<Quote>() {
        override fun onSuccess(data: Quote?) {
            this@RxRequestUtilTest.data = data
        }

        override fun onResponseError(statusError: StatusError?) {
            error = statusError
        }

        override fun onResponseFinish() {
            finished = true
        }
    }

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        Domain.touziApiBaseUrl = server.url("").toString().trimEnd('/')
        MainSDK.init(RuntimeEnvironment.getApplication())
        RxRequestUtil.initOkHttpUtil()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun get(path: String, header: Map<String, String>? = null, params: Map<String, String>? = null) {
        RxRequestUtil.get(Domain.touziApiBaseUrl + path, params, null, handler, header)
        val deadline = System.currentTimeMillis() + 30000
        while (!finished && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun answerParsesIntoTheModelAndHeadersAndParamsGoWhereTheyBelong() {
        server.enqueue(MockResponse().setBody("""{"status":200,"code":0,"data":{"name":"AAPL","prices":[1.5,2.0]}}"""))
        get("/quote", mapOf("X-Test" to "h"), mapOf("symbol" to "AAPL"))

        assertTrue(finished)
        assertNull(error)
        assertEquals("AAPL", data?.name)
        assertEquals(listOf(1.5, 2.0), data?.prices)
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/quote?symbol=AAPL", request.path)
        assertEquals("h", request.getHeader("X-Test"))
        assertEquals("8.8.1", request.getHeader("x-client-version"))
    }

    @Test
    fun businessErrorsAndHttpFailuresReachTheErrorCallback() {
        server.enqueue(MockResponse().setBody("""{"status":200,"code":35102,"message":"gone"}"""))
        get("/quote")
        assertTrue((error as BusinessStatusError).isNeedShow)
        assertEquals(35102, error?.code)
        assertEquals("gone", error?.message)
        assertNull(data)

        error = null
        finished = false
        server.enqueue(MockResponse().setResponseCode(500))
        get("/quote")
        assertEquals(1, error?.code)
        assertTrue(!finished)
    }

    @Test
    fun anAnswerCutOffInItsBodyReachesTheErrorCallback() {
        server.enqueue(MockResponse().setBody("""{"status":200,"code":0,"data":{"name":"AAPL","prices":[1.5,2.0]}}""")
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        get("/quote")
        assertEquals(2, error?.code)
        assertNull(data)
    }
}
