package com.valvolin.common.network.utils

import com.valvolin.common.network.domain.Domain

// Read-only URL properties that join the Touzi, Course and Guihua API base URLs from Domain
// with a fixed path, covering the user, VIP, watchlist, post and live endpoints.
object RequestUrls {

    /**
     * Each property has a custom getter and no backing field, so the URL is rebuilt from Domain on
     * every read. A base URL that Domain reports differently later is picked up by the next read,
     * while a String already held by a caller keeps the old value. Joining is plain concatenation
     * with no slash handling. Every path here starts with "/", so a base URL that ends in "/"
     * would put "//" into the result.
     */
    val getUserInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account/info-with-certification" //获取用户信息
        }

    val getUserMemberInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/vip/info"//用户Vip信息
        }

    val getUserSignIM: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/room/user-sign"//用户IM
        }

    /**
     * This path sits under "internal", unlike the other user-center account calls in this object.
     */
    val getUserInfoList: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/internal/account/user-info-by-param-with-certification"//根据 id 批量获取用户信息
        }

    val quickBind: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account/quick-bind"//快速绑定
        }


    val phoneLogin: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account/login-by-phone"//手机登陆
        }

    val getXbUserStatus: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/landing/user-status"//获取新用户，老用户状态
        }

    val postAccountDevice: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account-device/save" //收集平台信息
        }

    /**
     * Built on the Course base, while the V2 variant below uses the Touzi base. The two versions
     * differ in host as well as path, so switching callers between them changes the server
     * contacted.
     */
    val getXbOperationActivityInfo: String
        get() {
            return Domain.courseApiBaseUrl + "/activity/novice/activity-news"//运营活动
        }

    val getXbOperationActivityInfoV2: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/window/detail"//运营活动 V2
        }

    val postGetMessageList: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/message/v2/category-msg/list"//消息列表
        }

    /**
     * 保存通知配置
     */
    val postMessageNotifySetting: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/push-config/change"
        }

    /**
     * Built on the Course base even though it is an order check. The other mall and VIP product
     * lookups here use Touzi.
     */
    val postCheckGoodsTermTime: String
        get() {
            return Domain.courseApiBaseUrl + "/order/pre-check"
        }

    val postLiveEvaluateData: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/stream/comment/save"
        }

    val postAppFeedBack: String
        get() {
            return Domain.courseApiBaseUrl + "/account/feedback"//意见反馈
        }

    val postFeedBackReport: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/comment/complaint"//评论举报
        }

    val postShareSuccessResult: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/util/share/result-report"//分享结果上报
        }

    val postAddScore: String
        get() {
            // Points are added through the Course base, while postShareSuccessResult reports the
            // share itself through the Touzi base. These are two separate hosts.
            return Domain.courseApiBaseUrl + "/credits/share/add"//增加积分
        }

    val postAppFirstActivation: String
        get() {
            return Domain.touziApiBaseUrl + "/flow/throw-in/user/match"//首次激活
        }

    val postUpdateCourseTerm: String
        get() {
            return Domain.courseApiBaseUrl + "/account/update/user-term"//更新用户买期
        }

    /**
     * This is one of only two properties built on the Guihua base; postExperimentFollow is the
     * other. A change to guihuaApiBaseUrl affects just these two.
     */
    val postIndexGamePlay: String
        get() {
            return Domain.guihuaApiBaseUrl + "/activity/vote/play"//游戏投票
        }

    val getVipPageConfigInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/page-home"//VIP专属模块信息
        }

    val getVipTemplateTypeOrder: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/module/rank"//VIP专属模块类型排序接口
        }

    val getVipWindow: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/window-home"//VIP浮层信息接口
        }

    val getVipTabRedPoint: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/content/latest"//VIP Tab红点接口
        }

    val getVipPageFeedList: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/v2/feed/member"//VIP Feed接口
        }

    val getVipPageUserInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/page-meter"//VIP个人仪表盘及任务接口
        }

    val getVipOrderProductionInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/mall/vip/sku/list/by-flow-id"//专属陪伴页面信息接口
        }

    /**
     * 用户标签
     */
    val getUserGIOTags: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account/tags"
        }

    /**
     * 微信订阅接口
     */
    val getWechatSubscribe: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/guide-subscribe/guide-info"
        }

    /**
     * 七日转动态
     */
    val post7x24ToPost: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/repost/create-post"
        }

    val getValuationList: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/index/valuation/list"
        }

    val getWatchIndexCard: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/watch-index-card"
        }

    val getWatchListImportantNotice: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/symbol-important-notice/watch-list"
        }

    /**
     * Send, send-async and send-retry are three distinct paths under "/chatbot/message", and each
     * property points at exactly one of them.
     */
    val postAiChatAsyncSendMsg: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/send-async"
        }

    val postAiChatGetAnswerMsg: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/get-answer"
        }

    val postAiChatHate: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/hate"
        }

    val postAiChatMsgRead: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/read"
        }

    /**
     * Maps to the "like" path, and postAiChatHate maps to "hate". The property names and the path
     * words differ.
     */
    val postAiChatPraise: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/like"
        }

    val postAiChatReSendMsg: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/send-retry"
        }

    val postAiChatSendMsg: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/send"
        }

    /**
     * Session creation goes to "init" under the same "/chatbot/message" prefix as the send and
     * answer calls, not under a separate session path.
     */
    val postAiChatSessionCreate: String
        get() {
            return Domain.touziApiBaseUrl + "/chatbot/message/init"
        }

    val postAnswerPublish: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/question/answer"
        }

    val postArticleComment: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/comment/create"
        }

    val postArticleDelete: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/resource/delete"
        }

    val postArticlePraise: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/like"
        }

    val postArticlePublish: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/resource/create"
        }

    val postArticleToPost: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/transmit/post"
        }

    val postArticleUpdate: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/article/resource/detail/update"
        }

    val postAttentionPerson: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/follow/user-follow"
        }

    val postAttentionPersonStatus: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/follow/status/list"
        }

    val postCheckLivePlayBackAuth: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/stream/permissions"
        }

    val postCollectionPost: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/collection/user-collect"
        }

    val postContentUnlock: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/content/unlock"
        }

    /**
     * The version suffix in the name is one ahead of the path. V3 maps to "catalog", V4 to
     * "catalog-v2" and V5 to "catalog-v3".
     */
    val postCourseCatalogV3: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog"
        }

    val postCourseCatalogV4: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog-v2"
        }

    val postCourseCatalogV5: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/course/new/catalog-v3"
        }

    val postCreateNoteComment: String
        get() {
            return Domain.courseApiBaseUrl + "/note/comment/write"
        }

    val postDealFollow: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/follow"
        }

    /**
     * The path uses an underscore ("batch_follow"), while postQuariLixFollowCancelBatch uses a
     * hyphen ("batch-unfollow"). Paths are sent exactly as written, so the spelling must match the
     * server character for character.
     */
    val postDealFollowBatch: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/batch_follow"
        }

    val postDealFollowCancel: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/unfollow"
        }

    val postDealOrderTop: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/top"
        }

    val postQuariLixChangeGroup: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/update-group"
        }

    val postQuariLixFollowCancelBatch: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/batch-unfollow"
        }

    val postQuariLixGroupCreate: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/create"
        }

    val postQuariLixGroupDelete: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/remove"
        }

    val postQuariLixGroupList: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/list"
        }

    val postQuariLixGroupNameUpdate: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/update-name"
        }

    val postQuariLixGroupSort: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/group/sort"
        }

    val postQuariLixListSort: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/sort"
        }

    val postQuariLixRemoveFromGroup: String
        get() {
            return Domain.touziApiBaseUrl + "/quote-platform/watchlist/remove-group"
        }

    val postDiscussContentPublish: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/v2/discuss/content-create"
        }

    /**
     * Same path as postPostCreate. See the note there before changing either.
     */
    val postDynamic: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/create"
        }

    val postEditUserInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/account/modify-nickname-or-headimgurl"
        }

    val postExerciseResourceSubmitAnswer: String
        get() {
            return Domain.courseApiBaseUrl + "/exercise/exercise-resource/submit-answer"
        }

    val postExerciseSubmitAnswer: String
        get() {
            return Domain.courseApiBaseUrl + "/exercise/submit-answer"
        }

    /**
     * Built on the Guihua base like postIndexGamePlay, not on Touzi. The path is
     * "/experiment/subscribe/unsubscribe" whatever the property name suggests.
     */
    val postExperimentFollow: String
        get() {
            return Domain.guihuaApiBaseUrl + "/experiment/subscribe/unsubscribe"
        }

    val postGoodsReceive: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/landing/receive-goods"
        }

    val postHotspotToPost: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/event/transmit/post"
        }

    val postInsuranceAppointment: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/insurance/appointment"
        }

    /**
     * The only "live" path built on the Course base. The other live endpoints in this object use
     * Touzi.
     */
    val postLivePushActivityPurchasedStatus: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/account/live-room/is-purchased/courses"
        }

    /**
     * This path has no "v2" segment, unlike the neighbouring live stream paths. Each version
     * segment must be kept as written.
     */
    val postLivePusherGoodsPush: String
        get() {
            return Domain.touziApiBaseUrl + "/live/stream/goods/push"
        }

    val postLiveStart: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/start"
        }

    val postLiveStop: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/stop"
        }

    val postLiveSubscribe: String
        get() {
            return Domain.touziApiBaseUrl + "/live/v2/stream/star/subscribe"
        }

    val postMissionClickReceive: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/growth-plan/complete-click-view-task"
        }

    val postMissionCoinReceive: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/mission/acquire-rewards"
        }

    val postNotePraise: String
        get() {
            return Domain.courseApiBaseUrl + "/note/like/record"
        }

    val postPostComment: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/comment/create"
        }

    val postPostCommentDelete: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/comment/delete"
        }

    val postPostCommentLike: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/comment/like"
        }

    /**
     * Same path as postDynamic, so both resolve to the identical URL. Editing one path string
     * leaves the other unchanged, so a server-side move of this endpoint needs both updated.
     */
    val postPostCreate: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/create"
        }

    val postPostDelete: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/delete"
        }

    val postPostLike: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/post/like"
        }

    val postPublishDynamicByFeedComponent: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/v2/discuss/create"
        }

    val postQuestionPublish: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/question/commit"
        }

    val postQuestionnaireSave: String
        get() {
            return Domain.touziApiBaseUrl + "/user-center/questionnaire/record"
        }

    val postReceiveVipExp: String
        get() {
            return Domain.touziApiBaseUrl + "/community/v2/member/experience/acquire"
        }

    val postSubmitGuideInfo: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/v2/questionnaire/save-v2"
        }

    val postTopicFollow: String
        get() {
            return Domain.touziApiBaseUrl + "/timeline/v2/relation/follow"
        }

    /**
     * Both VIP judge queries here use the Course base, while the other VIP endpoints in this
     * object use the Touzi base.
     */
    val queryVipReceivePermission: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/trade/judge/permission/vip"
        }

    val queryVipReceived: String
        get() {
            return Domain.courseApiBaseUrl + "/v2/trade/judge/receive/vip"
        }

}
