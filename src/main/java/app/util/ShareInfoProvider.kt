package app.util

import com.valvolin.common.model.ShareInfoModel

/**
 * 分享信息提供者接口
 */
interface ShareInfoProvider {
    /**
     * 获取分享特殊信息
     */
    fun getShareButtonSpecialInfo(shareButtonString: String?): ShareInfoModel?
}
