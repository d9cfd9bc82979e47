/*
 * Carries a parcelable, JSON-mapped config for a button and QR code, plus a check that decides
 * whether the open-mini-program action can run. The check passes only when qrCodeActionType equals
 * TYPE_OPEN_MINI_PROGRAM and the QR URL and both miniProgramInfo fields are non-blank.
 */
package com.valvolin.common.model

import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveAddClassConfig(
    /**
     * 是否显示按钮
     */
    var isShowBtn: Boolean? = null,
    /**
     * 按钮文案
     */
    var btnText: String? = null,
    /**
     * 直播间liveroomid
     */
    var liveRoomId: String? = null,
    /**
     * 二维码类型
     */
    var qrCodeType: Int = 0,
    /**
     * 行为类型
     * 1-打开小程序；
     * 2-保存二维码到本地
     */
    var qrCodeActionType: Int = 2,
    /**
     * 二维码图片URL
     */
    var qrCodeUrl: String? = null,
    var backgroundUrl: String? = null,
    var miniProgramInfo: MiniProgramInfo? = null,
) : Parcelable {
    companion object {
        /**
         * 打开小程序
         */
        const val TYPE_OPEN_MINI_PROGRAM = 1

        /**
         * 保存二维码到本地
         */
        const val TYPE_SAVE_TO_LOCAL = 2
    }

    /**
     * 打开小程序的配置是否有效
     */
    @JSONField(serialize = false)
    fun isOpenMiniProgramValid(): Boolean {
        // Any other action type fails here before any field is read, including the default 2
        // (TYPE_SAVE_TO_LOCAL).
        if (qrCodeActionType != TYPE_OPEN_MINI_PROGRAM) return false
        if (qrCodeUrl.isNullOrBlank()) return false
        // A null miniProgramInfo makes the safe call yield null, which isNullOrBlank treats as
        // blank, so the check returns false.
        if (miniProgramInfo?.userName.isNullOrBlank()) return false
        if (miniProgramInfo?.pagePath.isNullOrBlank()) return false
        return true
    }
}
