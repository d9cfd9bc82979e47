/*
 * Batches live-player telemetry as JSON and posts it to the live-event report URL no more than
 * once every ten seconds. reportPlayerEvent and reportStreamEvent each wrap their fields in a
 * shared header of device, user and network details, then pass the event to addEvent. addEvent
 * queues it and flushes the whole queue once the interval has passed since the last flush.
 * Flushing happens only when a new event arrives, so events queued after a flush wait for the next
 * one; release discards them and disposes the registered requests.
 */
package app.live.presenter

import android.os.Build
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.NoneDataModel
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.DeviceConstants
import com.valvolin.common.system.XbPartnerNo
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.SdkVersionUtils
import com.valvolin.common.xblog.XbLog
import io.reactivex.disposables.CompositeDisposable

class LiveEventReporter {
	
	private val tag = "LiveEventReportPresenter"
	
	/**
	 * This starts at 0, so the first added event flushes immediately, because any current time
	 * exceeds the interval.
	 */
	var lastReportTime = 0L
	
	private val reportIntervalMillis = 10 * 1000L
	
	private var pendingEvents = ArrayList<JSONObject>()
	
	private var compositeDisposable: CompositeDisposable?
	
	
	init {
		compositeDisposable = CompositeDisposable()
	}
	
	fun getReportIntervalMillis(): Long {
		return reportIntervalMillis
	}
	
	/**
	 * Queued events are discarded unsent, and disposing cancels whatever requests were registered
	 * with the container.
	 */
	fun release() {
		pendingEvents.clear()
		compositeDisposable?.dispose()
		compositeDisposable = null
	}
	
	fun addEvent(event: JSONObject?) {
		if (event == null) {
			return
		}
		pendingEvents.add(event)
		val currentTime = System.currentTimeMillis()
		// Example: with lastReportTime at 0, the first event flushes at once. Another event 3 s
		// later is only queued. One 10.5 s after the first flush sends both queued events and
		// resets the clock.
		if (currentTime - lastReportTime > getReportIntervalMillis()) {
			flushEvents()
			lastReportTime = currentTime
		}
	}
	
	fun reportPlayerEvent(
		eventCode: Int,
		bundle: Bundle?,
		liveVideoUrl: String?,
		liveVideoViewType: String?
	) {
		XbLog.d(tag, "reportLiveVideoPlayerEvent code=$eventCode bundle=$bundle")
		val event = buildHeader()
		val playerEvent = JSONObject()
		playerEvent["code"] = eventCode
		// Only EVT_MSG is read from the bundle; a null bundle leaves it null.
		playerEvent["EVT_MSG"] = bundle?.getString("EVT_MSG")
		playerEvent["live_pull_stream_url"] = liveVideoUrl
		playerEvent["live_pull_stream_type"] = liveVideoViewType
		event["event_name"] = "player_event"
		event["player_event"] = playerEvent
		addEvent(event)
	}
	
	fun reportStreamEvent(
		bundle: Bundle?,
		liveVideoUrl: String?,
		liveVideoViewType: String?
	) {
		XbLog.d(tag, "reportLiveStreamEvent bundle=$bundle")
		val event = buildHeader()
		val streamEvent = JSONObject()
		streamEvent["live_pull_stream_url"] = liveVideoUrl
		streamEvent["live_pull_stream_type"] = liveVideoViewType
		// Each metric is copied under its own bundle key; missing keys or a null bundle give null
		// values.
		streamEvent["SERVER_IP"] = bundle?.get("SERVER_IP")
		streamEvent["NET_JITTER"] = bundle?.get("NET_JITTER")
		streamEvent["AUDIO_BITRATE"] = bundle?.get("AUDIO_BITRATE")
		streamEvent["V_DEC_CACHE_SIZE"] = bundle?.get("V_DEC_CACHE_SIZE")
		streamEvent["AUDIO_CACHE"] = bundle?.get("AUDIO_CACHE")
		streamEvent["AUDIO_CACHE_THRESHOLD"] =
			bundle?.get("AUDIO_CACHE_THRESHOLD")
		streamEvent["VIDEO_FPS"] = bundle?.get("VIDEO_FPS")
		streamEvent["VIDEO_GOP"] = bundle?.get("VIDEO_GOP")
		streamEvent["VIDEO_CACHE"] = bundle?.get("VIDEO_CACHE")
		streamEvent["VIDEO_WIDTH"] = bundle?.get("VIDEO_WIDTH")
		streamEvent["VIDEO_HEIGHT"] = bundle?.get("VIDEO_HEIGHT")
		streamEvent["AV_RECV_INTERVAL"] = bundle?.get("AV_RECV_INTERVAL")
		streamEvent["VIDEO_BITRATE"] = bundle?.get("VIDEO_BITRATE")
		streamEvent["AV_PLAY_INTERVAL"] = bundle?.get("AV_PLAY_INTERVAL")
		streamEvent["AUDIO_PLAY_INFO"] = bundle?.get("AUDIO_PLAY_INFO")
		streamEvent["V_SUM_CACHE_SIZE"] = bundle?.get("V_SUM_CACHE_SIZE")
		streamEvent["CPU_USAGE"] = bundle?.get("CPU_USAGE")
		streamEvent["NET_SPEED"] = bundle?.get("NET_SPEED")
		event["event_name"] = "stream_event"
		event["stream_event"] = streamEvent
		addEvent(event)
	}
	
	/**
	 * Builds a fresh event whose default_header holds client, device, user, platform and network
	 * details; callers add event_name and the payload beside it.
	 */
	private fun buildHeader(): JSONObject {
		val eventHeader = JSONObject()
		eventHeader["header_client_version"] = "8.8.1"
		eventHeader["header_device_id"] = SdkVersionUtils.getDeviceId()
		eventHeader["header_timestamp"] = System.currentTimeMillis().toString()
		eventHeader["header_wx_app_id"] = "YOUR_WECHAT_APP_ID"
		eventHeader["header_user_id"] = XbUserManager.getUserIdString()
		eventHeader["header_user_token"] = XbUserManager.getAuthToken()
		eventHeader["header_system_version"] = Build.VERSION.RELEASE
		eventHeader["header_partner_no"] = XbPartnerNo.partnerNo ?: "demoapp"
		eventHeader["header_device_name"] = DeviceConstants.getInstance().deviceName
		eventHeader["header_device_manufacturer"] = DeviceConstants.getInstance().manufacturer
		val nickName = XbUserManager.getNickName()
		// A blank nickname falls back to the mobile number.
		eventHeader["header_user_nickname"] =
			if (nickName.isBlank()) XbUserManager.getMobile() else nickName
		eventHeader["header_user_open_id"] = XbUserManager.getUserOpenId()
		eventHeader["header_platform"] = "android"
		eventHeader["header_network_type"] = NetworkUtils.getNetworkStringByType(
			NetworkUtils.getNetworkType(XbBaseApplication.INSTANCE)
		)
		val event = JSONObject()
		event["default_header"] = eventHeader
		return event
	}
	
	private fun flushEvents() {
		if (pendingEvents.isEmpty()) {
			return
		}
		
		// 最外层
		val pushData = JSONObject()
		pushData["event_timestamp"] = System.currentTimeMillis().toString()
		pushData["event_list"] = pendingEvents
		
		val url = RequestUrls.reportLiveEvent
		// Serializing here, before the clear below, fixes the events in the body whether or not
		// event_list refers to pendingEvents itself.
		val jsonBodyStr = pushData.toString()
		RxRequestUtil.post(
			url, jsonBodyStr,
			compositeDisposable,
			object : RxJsonHttpHandler<NoneDataModel>() {
				// Report results are only logged; a failed post does not requeue its events.
				override fun onSuccess(data: NoneDataModel?) {
					XbLog.d(tag, "LiveReportPresenter data=$data")
				}
				
				override fun onResponseError(statusError: StatusError?) {
					XbLog.d(tag, "LiveReportPresenter statusError=$statusError")
				}
			}
		)
		
		// The queue is cleared as soon as the post is issued, without waiting for its result.
		pendingEvents.clear()
	}
	
}
