/*
 * Gathers the shared codes for the live feature: live types, live and replay statuses, appointment
 * states, watch-permission levels, handler message ids and delay lengths in milliseconds.
 */
package com.valvolin.common.model

object LiveConstants {

	/**
	 *  直播类型
	 */
	const val LIVE_TYPE_NORMAL = 1 //普通直播
	const val LIVE_TYPE_VIP = 2 //vip直播
	const val LIVE_TYPE_COURSE = 3 //课程直播

	/**
	 * Nine divided by sixteen as a Float, which is 0.5625.
	 */
	const val VIDEO_SCREEN = 9f / 16f

	const val LOGO_TYPE_NONE = 0
	const val LOGO_TYPE_VIP = 1

	/**
	 * Playback is 0, so a status left at an int's default value reads as playback, not as not
	 * started.
	 */
	const val LIVE_STATUS_PLAYBACK = 0 //回放
	const val LIVE_STATUS_LIVING = 1 //直播
	const val LIVE_STATUS_UN_START = 2 //未开始

	const val FREE_FLAG = 1//免费直播

	const val LIVE_PUSHER_LOG = "[LivePusher]"

	/**
	 * These handler message ids run consecutively from 6001 to 6004, so each kind of message has
	 * its own value.
	 */
	const val MSG_REFRESH_IM_MESSAGE = 6001

	const val MSG_JOIN_ROOM_NOTIFICATION = 6002

	const val MSG_PUSH_ACTIVITY_IMAGE_ANIM = 6003

	const val MSG_HIDE_NOTICE_VIEW = 6004

	const val REPLAY_STATUS_NONE = 0 //无回放

	const val REPLAY_STATUS_DONE = 1 //回放已生成

	const val REPLAY_STATUS_MAKING = 2 //回放生成中


	/**
	 * Unknown uses -1 so that it stays apart from the 0 and 1 answers.
	 */
	const val LIVE_APPOINTMENT_STATUS_UNKNOWN = -1 //未知

	const val LIVE_APPOINTMENT_STATUS_NO = 0 //未预约

	const val LIVE_APPOINTMENT_STATUS_YES = 1 //已预约

	/**
	 * 加入消息时间间隔
	 */
	const val JOIN_MESSAGE_INTERVAL = 10 * 1000L

	/**
	 * 隐藏公告的时间间隔
	 */
	const val HIDE_NOTICE_INTERVAL = 10 * 1000L

	/**
	 * 推送活动图片动画的时间间隔
	 */
	const val PUSH_ACTIVITY_IMAGE_ANIM_INTERVAL = 2 * 1000L

	/**
	 * 最小刷新时间间隔
	 */
	const val MIN_REFRESH_INTERVAL = 10 * 60L

	/**
	 * 直播间分享IM消息显示间隔
	 */
	const val SHOW_SHARE_IM_MSG_INTERVAL = 5 * 1000L

	/**
	 * VIP sharing is closed at 0 and open at 1.
	 */
	const val VIP_SHARE_FLAG_CLOSE = 0

	const val VIP_SHARE_FLAG_OPEN = 1

	/**
	 * 直播间观看权限
	 * 不需要权限
	 */
	const val WATCH_LIVE_PERMISSION_NONE = 0

	/**
	 * 直播间观看权限
	 * 免费直播或者vip权限用户进入
	 */
	const val WATCH_LIVE_PERMISSION_NORMAL = 1

	/**
	 * 直播间观看权限
	 * 直播间非免费，用户没有开通VIP权限
	 */
	const val WATCH_LIVE_PERMISSION_NO_VIP = 2

	/**
	 * 课程商品 id
	 */
	const val URL_PARAM_COURSE_PRODUCT_ID_KEY = "courseProductId"
}
