package com.valvolin.common.network.utils

// Holds the request URL strings; each one starts empty and is assigned through its setter.
object RequestUrls {
    /**
     * Being on a singleton, each value is shared by every reader in the process and stays until
     * reassigned. A read before assignment returns the empty string, not null, so a missing check
     * has to compare against "".
     */
    var updateVersion: String = ""
    var updatePermission: String = ""
    /**
     * The note sits between the name and its type, which Kotlin allows, so the type on the next
     * line still belongs to this property. The same layout repeats below.
     */
    var quickLogin //快速登录
     : String = ""
    var quickBind //快速登录绑定手机号
     : String = ""
    var postCourseCatalogV3 //获得目录全部课程
     : String = ""
    var postExerciseSubmitAnswer //提交练习答案
     : String = ""
    var postUpdateCourseTerm: String = ""
    var postCheckGoodsTermTime //检查有效期
     : String = ""
    var writeNote //写笔记
     : String = ""
    var postCreateNoteComment //创建笔记评论
     : String = ""
    var postNotePraise //笔记点赞
     : String = ""
    var receiveNewcomerGift //领取新人礼包
     : String = ""
    var reportLiveEvent //监听上报
     : String = ""
    var postPostCreate //发送
     : String = ""
    var postPostDelete //删除
     : String = ""
    var postPostLike //发文点赞
     : String = ""
    var postPostCommentLike //评论点赞
     : String = ""
    var postPostComment //发布评论
     : String = ""
    var postPostCommentDelete //删除评论
     : String = ""
    var postDynamic //动态流
     : String = ""
    var postLiveEvaluateData: String = ""
    var postQuestionPublish: String = ""
    var postLivePushActivityPurchasedStatus: String = ""
    var queryVipReceivePermission: String = ""
    var queryVipReceived: String = ""
    var postCollectionPost: String = ""
    var postShareSuccessResult: String = ""
    var postFeedBackReport: String = ""
    var postExerciseResourceSubmitAnswer: String = ""
    var postEditUserInfo: String = ""
    var postHotspotToPost: String = ""
    var postIndexGamePlay //玩游戏
     : String = ""
    var postInsuranceAppointment //购买保险预约信息
     : String = ""
    var postMissionCoinReceive //领金币任务
     : String = ""
    var postMissionClickReceive //领点击任务
     : String = ""
    var postSubmitGuideInfo: String = ""
    var postReceiveVipExp: String = ""
    var postPublishDynamicByFeedComponent: String = ""
    var postLiveSubscribe //预约直播
     : String = ""
    var postGetMessageList //软件消息
     : String = ""
    var postDealFollow //关注
     : String = ""
    var postDealFollowCancel: String = ""
    var postDealFollowBatch //批量关注
     : String = ""
    var postCheckLivePlayBackAuth //服务-直播回放权限校验
     : String = ""
    var postExperimentFollow: String = ""
    var postDealOrderTop //自选固定
     : String = ""
    var postTopicFollow: String = ""
    var postQuariLixListSort //自选拖动排序
     : String = ""
    var postQuariLixGroupList //自选分组
     : String = ""
    var postQuariLixGroupCreate //创建自选分组
     : String = ""
    var postQuariLixGroupNameUpdate //更新自选分组名字
     : String = ""
    var postQuariLixGroupDelete //删除自选分组
     : String = ""
    var postQuariLixGroupSort //自选分组排序
     : String = ""
    var postQuariLixChangeGroup: String = ""
    var postQuariLixRemoveFromGroup //自选移除到默认分组
     : String = ""
    /**
     * Batch cancel has its own field, apart from postDealFollowBatch.
     */
    var postQuariLixFollowCancelBatch: String = ""
    var postDiscussContentPublish //机锋（深聊）：发机锋
     : String = ""
    var setKLineSettings //保存k线，分时设置到远端（股市通）
     : String = ""
    var saveAccountOrigin: String = ""
    var postContentUnlock //内容解锁
     : String = ""
    var postMessageNotifySetting: String = ""
    var postGoodsReceive //免费商品领取
     : String = ""
    var postQuestionnaireSave //服务课课后问卷
     : String = ""
    /**
     * The V3, V4 and V5 catalog URLs are separate fields. Setting one leaves the others unchanged,
     * so each caller reads only the version it uses.
     */
    var postCourseCatalogV4: String = ""
    var postCourseCatalogV5 //使用V5版本的接口
     : String = ""
    var postLiveStart //开播
     : String = ""
    var postLiveStop //关播
     : String = ""
    var postLivePusherGoodsPush //推送推商品
     : String = ""
}
