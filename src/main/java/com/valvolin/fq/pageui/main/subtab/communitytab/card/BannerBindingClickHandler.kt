/*
 * Handles a tap on a recommended task's button, choosing the action by the task's
 * userMissionStatus. Each tap is first reported to statistics. Status 2 claims the credit reward,
 * statuses 1 and 3 do nothing, and any other status, including a null task, opens the task's
 * redirect URL.
 */
package com.valvolin.fq.pageui.main.subtab.communitytab.card

import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.model.RecommendTaskInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.fq.action.ActionManager
import app.common.navigation.loginIntent
import app.watch.card.exposure.RecommendTaskBinder

/**
 * 推荐任务条目按钮的点击处理：按任务状态领取积分、跳转登录或打开任务链接
 */
class BannerBindingClickHandler(
    private val taskInfo: RecommendTaskInfo?,
    private val binder: RecommendTaskBinder,
    private val position: Int,
    private val viewHolder: RecommendTaskBinder.RecommendTaskViewHolder,
) : Function1<AppCompatTextView, Unit> {

    override fun invoke(view: AppCompatTextView) {
        // A null task or a missing field is reported as 0, so the statistic call always gets
        // values.
        StatisticManager.communityRecoTaskButtonClick(
            taskInfo?.userMissionStatus ?: 0,
            taskInfo?.id ?: 0L
        )
        // 状态 2：领取积分奖励（未登录时先去登录）
        if (taskInfo?.userMissionStatus == 2) {
            if (XbUserManager.isLogin()) {
                // The position is the one captured at construction, not read from the holder at
                // tap time.
                binder.listener?.postCoinReceive(
                    taskInfo?.id ?: 0L,
                    position,
                    taskInfo?.creditAmount?.toInt() ?: 0
                )
            } else {
                // Without a login the reward is not claimed, and the login screen is started from
                // the item view's context instead.
                viewHolder.itemView.context.startActivity(loginIntent(viewHolder.itemView.context))
            }
        } else if (taskInfo?.userMissionStatus == 1 ||
            taskInfo?.userMissionStatus == 3
        ) {
            // nothing to do
        } else {
            // 往后一个页面跳转
            ActionManager(view.context).processActionLinkOrSchemeUrl(taskInfo?.redirectUrl)
        }
    }
}
