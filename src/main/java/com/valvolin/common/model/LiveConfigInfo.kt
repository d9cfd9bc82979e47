/*
 * Holds two nullable config groups, one for live sessions and one for playback, and answers the
 * detail page's show/hide and text questions by walking live or playback down to a nested field.
 * When that chain yields null, each boolean getter falls back to its own fixed default. A missing
 * section therefore shows some controls (activity, clarity, refresh, buy message, notice,
 * feedback, hidden message) and hides others (share, playback list, answer, shopping cart). The
 * getters are marked serialize = false, so fastjson writes only the two properties. Parcelling
 * writes a 0/1 presence flag before each section, and CREATOR reads them back in the same order:
 * live first, then playback.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.network.domain.Domain

/**
 * 直播详情页功能控件配置
 */
data class LiveConfigInfo(
	var live: LiveFunctionConfig? = null,
	var playback: PlayBackFunctionConfig? = null
) : Parcelable {

	@JSONField(serialize = false)
	fun getLiveConfigTitle(): String? {
		return live?.head?.title
	}

	@JSONField(serialize = false)
	fun getPlayBackConfigTitle(): String? {
		return playback?.head?.title
	}

	/**
	 * 获取是否显示直播活动功能
	 */
	@JSONField(serialize = false)
	fun isLiveShowActivityFunction(): Boolean {
		// The elvis default applies whenever live, activity or isShow is null, so a missing
		// activity entry leaves the function shown.
		return live?.activity?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveShowClarityButton(): Boolean {
		return live?.clarity?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveShowShareButton(): Boolean {
		// Unlike clarity and refresh, the share button stays hidden unless the config turns it on.
		return live?.share?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShareMessageOpen(): Boolean {
		return live?.share?.sendMsg ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowVipShareButton(): Boolean {
		return live?.share?.vipIsShow ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowPlaybackList(): Boolean {
		return live?.playbackList?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowRefreshButton(): Boolean {
		return live?.reload?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isPlayBackShowMenuFunction(): Boolean {
		return playback?.outline?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isPlayBackShowBuyMessageFunction(): Boolean {
		return playback?.buyMessage?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isPlayBackShowAddClassButton(): Boolean {
		return playback?.qrCode?.isShowBtn ?: true
	}

	@JSONField(serialize = false)
	fun isPlayBackShowHomework(): Boolean {
		return playback?.homework?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isPlayBackShowActivityFunction(): Boolean {
		return playback?.activity?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveShowAddClassButton(): Boolean {
		return live?.qrCode?.isShowBtn ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowBuyMessageFunction(): Boolean {
		return live?.buyMessage?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveShowAnnouncement(): Boolean {
		return live?.notice?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveShowAnswerFunction(): Boolean {
		return live?.answer?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowBarrageCommonWords(): Boolean {
		return live?.barrageCommonWords?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun isLiveShowFeedBack(): Boolean {
		return live?.feedback?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun isLiveEnableHiddenMessage(): Boolean {
		return live?.hiddenMessage?.isShow ?: true
	}

	@JSONField(serialize = false)
	fun getLiveHiddenMessageInputHintText(): String? {
		return live?.hiddenMessage?.showBtnText
	}

	@JSONField(serialize = false)
	fun getLivePushActivityNewMode(): Int {
		// A missing mode is reported as 1 here, but the validity check below treats the same
		// missing mode as invalid.
		return live?.activity?.mode ?: 1
	}

	@JSONField(serialize = false)
	fun getLivePushActivityModeValid(): Boolean {
		// Only modes 1 and 2 are valid; a null chain or any other number, such as 0 or 3, returns
		// false.
		if (live?.activity?.mode == 1) {
			return true
		}
		if (live?.activity?.mode == 2) {
			return true
		}
		return false
	}

	@JSONField(serialize = false)
	fun getLiveShowBarrageCommonWords(): List<String>? {
		return live?.barrageCommonWords?.text
	}

	@JSONField(serialize = false)
	fun isLiveShowShoppingCartFunction(): Boolean {
		return live?.treasureChest?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun getLiveShowShoppingCartText(): String? {
		return live?.treasureChest?.text
	}

	@JSONField(serialize = false)
	fun getLiveShowShoppingCartIconUrl(): String? {
		return live?.treasureChest?.iconUrl
	}

	@JSONField(serialize = false)
	fun isPlayBackShowShoppingCartFunction(): Boolean {
		return playback?.treasureChest?.isShow ?: false
	}

	@JSONField(serialize = false)
	fun getPlayBackShowShoppingCartText(): String? {
		return playback?.treasureChest?.text
	}

	@JSONField(serialize = false)
	fun getPlayBackShowShoppingCartIconUrl(): String? {
		return playback?.treasureChest?.iconUrl
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The int written here is the flag CREATOR reads first; live's own fields follow only when
		// the flag is 1.
		if (live == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			live?.writeToParcel(parcel, flags)
		}
		if (playback == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			playback?.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		/**
		 * 直播抽奖广告悬浮窗
		 */
		const val WEBVIEW_FLOAT_TASK_LIVE_SHOW_LUCK = 4

		/**
		 * Built once from Domain.guihuaAppBaseUrl when the companion object is initialized;
		 * because it is a var it can be reassigned, and the URL builder below reads its current
		 * value on each call.
		 */
		var webViewFloatUrlHost = "${Domain.guihuaAppBaseUrl}/live"

		@JvmField
		val CREATOR = object : Parcelable.Creator<LiveConfigInfo> {
			// Flags are read in the order writeToParcel wrote them, and any nonzero flag means
			// that section's data follows.
			override fun createFromParcel(parcel: Parcel) = LiveConfigInfo(
				if (parcel.readInt() == 0) null
				else LiveFunctionConfig.CREATOR.createFromParcel(parcel),
				if (parcel.readInt() != 0) {
					PlayBackFunctionConfig.CREATOR.createFromParcel(parcel)
				} else null
			)

			override fun newArray(size: Int) = arrayOfNulls<LiveConfigInfo>(size)
		}

		@JSONField(serialize = false)
		fun getShowLiveLuckFloatWebViewUrl(liveSn: String? = null, taskId: Int = 0): String {
			// liveSn goes through %s, so a null liveSn becomes the text null; for example, liveSn
			// abc with taskId 4 ends the URL with lottery?liveSn=abc&task=4.
			return String.format("$webViewFloatUrlHost/hybird/lottery?liveSn=%s&task=%d", liveSn, taskId)
		}
	}
}
