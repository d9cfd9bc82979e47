/*
 * Holds the data for one live-stream detail page and is parcelable so it can be passed between
 * Android components. The helper methods carry serialize=false so fastjson does not write their
 * computed values as extra properties. Integer flags become booleans by comparing them with 1.
 * Other helpers build countdowns, playback links and status labels from the raw fields.
 * isUserMySelf also checks the logged-in user held by XbUserManager.
 */
package com.valvolin.fq.model

import android.os.Parcelable
import app.util.BusinessUtils
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.model.XbUser
import com.valvolin.common.user_export.XbUserManager
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveDetailPageModel(
  var liveSn: String? = null,
  /** 直播标题 */  var liveTitle: String? = null,
  /** 主播名字 */  var anchorName: String? = null,
  /** 直播分类 */  var category: LiveCategoryInfo? = null,
  /** 默认封面 */  var defaultCoverUrl: String? = null,
  /** 直播详情描述 */  var introduction: String? = null,
  var isUserVip: Int = 0,
  /** VIP 标志位: 1 表示 VIP */
    var logoType: Int = 0,
  /** 是否免费：1-免费 */
    var freeFlag: Int = 0,
  /** 计划开播时间（秒） */
    var planStartTime: Long = 0,

  /** 直播链接 */  var playUrl: String? = null,
  /** 封面地址 */  var propagandaCoverUrl: String? = null,
  /** 二维码 */  var publicQrCode: String? = null,
  /** 回放状态 */
    var replayStatus: Int = 0,
  /** 回放地址 */  var replayUrl: String? = null,
  /** 分享图 */  var sharePicUrl: String? = null,
  var state: Int = 0,
  /** 订阅状态 */
    var subscribeStatus: Int = 0,
  var userInfo: XbUser? = null,
  /** 是否展示 VIP 分享标志位： 1 表示展示，其他表示不展示 */
    var vipShareFlag: Int = 0,
  /** 是否有权限观看直播：1-有权限 */
    var watchLivePermission: Int = 0,
  /** 提示信息 */
    var warnMsg: String? = null,


  /** 直播间跳转链接 */
    var jumpUrl: String? = null,

  /** 直播播放类型：3-出售课程 */
    var liveStarType: Int = 1,


  /** 出售课程信息 */
    var courseProduct: CourseIntroductionModel? = null,

  /** 会员按钮 */
    var expMemberButton: ExpMemberButton? = null
) : Parcelable {

    @JSONField(serialize = false)
    fun courseProductIdString(): String? {
        // Returns null when either courseProduct or its id is null.
        return courseProduct?.courseProductId?.toString()
    }


    @JSONField(serialize = false)
    fun isUserMySelf(): Boolean {
        // Returns false when no one is logged in or userInfo is null; otherwise it compares the
        // two user ids.
        return XbUserManager.isLogin() && userInfo != null && userInfo?.userId == XbUserManager.getUserId()
    }

    /**
     * 是否直播出售课程
     */
    @JSONField(serialize = false)
    fun isLiveCourseType(): Boolean {
        // Both conditions are required. liveStarType defaults to 1, so a course product alone does
        // not make a stream a course sale.
        return courseProduct != null && liveStarType == 3
    }

    /**
     * 获取倒计时时间
     */
    @JSONField(serialize = false)
    fun getCountDownTime(): Long {
        // planStartTime is in seconds, so it is scaled to milliseconds to match currentTimeMillis.
        // For example, a start of 1,000 s checked at 990,000 ms gives 10,000 ms. The result goes
        // negative once the start time has passed.
        return (planStartTime * 1000) - System.currentTimeMillis()
    }

    @JSONField(serialize = false)
    fun getLivingUrlJumpUrl(courseProductId: String? = null): String? {
        // Adds courseProductId as a query parameter to playUrl; the replay method below does the
        // same with replayUrl.
        return BusinessUtils.appendQueryParam(playUrl, "courseProductId", courseProductId)
    }

    @JSONField(serialize = false)
    fun getPlayBackUrlJumpUrl(courseProductId: String? = null): String? {
        return BusinessUtils.appendQueryParam(replayUrl, "courseProductId", courseProductId)
    }


    @JSONField(serialize = false)
    fun isWatchLivePermission(): Boolean {
        return watchLivePermission == 1
    }

    @JSONField(serialize = false)
    fun isVipShareOpen(): Boolean {
        return vipShareFlag == 1
    }

    /**
     * 是否直播中
     */
    @JSONField(serialize = false)
    fun isLiveIng(): Boolean {
        return this.state == 1
    }

    @JSONField(serialize = false)
    fun getStatisticPageStatus(): String? {
        // The permission check runs first, so a user without permission always gets 无权限 whatever
        // the state is. State 1 means live, 0 means ended, and any other value, such as 2, falls
        // through to 待开播.
        return if (!isWatchLivePermission()) {
            "无权限"
        } else if (state == 1) {
            "直播中"
        } else if (state == 0) {
            "已结束"
        } else {
            "待开播"
        }
    }

    @JSONField(serialize = false)
    fun isLogoTypeVip(): Boolean {
        return logoType == 1


    }

    @JSONField(serialize = false)
    fun isDisplayVipShare(): Boolean {
        // Gives the same result as isVipShareOpen.
        return vipShareFlag == 1
    }

    @JSONField(serialize = false)
    fun isFreeFlag(): Boolean {
        return freeFlag == 1
    }
}
