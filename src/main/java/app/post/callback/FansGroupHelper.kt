/*
 * Handles a tap on the fans-group ad for a mentor. It records a statistic, then sends logged-out
 * users to login. Otherwise it either shows a confirm dialog built from
 * mentorAccount.adGoods.dialog or opens the goods URL directly. Opening the goods can also send an
 * attention request through attentionPresenter.unfollow when adGoods.autoFollow is true. Because
 * this singleton is the presenter's AttentionView, the result returns to onPostAttentionPerson,
 * which clears isRequesting and posts a FollowState event on success.
 */
package app.post.callback

import android.content.Context
import android.content.DialogInterface
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.common.navigation.loginIntent
import app.common.navigation.openActionUrl
import cn.udesk.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.MentorAccountModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import follow.model.FollowState
import com.blankj.utilcode.util.StringUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 加入粉丝群的广告
 */
object FansGroupHelper : AttentionView {


    private val attentionPresenter = AttentionPresenter(this)
    /**
     * Shared by all callers of this singleton, so at most one attention request is in flight at
     * any time.
     */
    private val isRequesting = AtomicBoolean(false)


    fun showFansGroupDialog(
        context: Context,
        pageName: String?,
        teacherId: Long,
        mentorAccount: MentorAccountModel?
    ) {
        // The statistic is recorded before the login check, so taps by logged-out users are
        // counted too.
        StatisticManager.adFansGroupButtonClick(teacherId.toString(), pageName)
        if (!XbUserManager.isLogin()) {
            context.startActivity(loginIntent(context))
            return
        }
        // The dialog appears only when adGoods.dialog exists; its message and each button label
        // fall back to a resource string when absent.
        if (mentorAccount?.adGoods?.dialog != null) {
            // The dialog is cancelable but not by touching outside; confirm routes through
            // onFansGroupDialogConfirm, while cancel does nothing else.
            XbCustomAlertDialog.Builder(context)
                .setDialogContent(mentorAccount?.adGoods?.dialog?.message
                    ?: StringUtils.getString(2131886581)).setCancelable(true)
                .setCancelOutside(false).setNegativeButton(
                    mentorAccount?.adGoods?.dialog?.cancelButton?.text
                        ?: StringUtils.getString(cn.udesk.R.string.cancel)
                ).setPositiveButton(
                    mentorAccount?.adGoods?.dialog?.confirmButton?.text
                        ?: StringUtils.getString(cn.udesk.R.string.btn_confirm)
                ) { dialog, which ->
                    onFansGroupDialogConfirm(context, teacherId, mentorAccount, dialog, which)
                }.create()
        } else {
            openAdGoods(context, teacherId, mentorAccount)
        }
    }

    private fun followMentor(mentorId: Long) {
        // compareAndSet lets only the first caller send; later calls are dropped until
        // onPostAttentionPerson clears the flag.
        if (isRequesting.compareAndSet(false, true)) {
            attentionPresenter.unfollow(userId = mentorId)
        }
    }

    private fun openAdGoods(
        context: Context,
        mentorId: Long,
        mentorAccount: MentorAccountModel?
    ) {
        // autoFollow must be exactly true; a null adGoods or null flag skips the request.
        val isFollowMentor = mentorAccount?.adGoods?.autoFollow == true
        if (isFollowMentor) {
            followMentor(mentorId)
        }
        val goodsUrl = mentorAccount?.adGoods?.goodsUrl
        // The URL is opened whether or not the request was sent, and goodsUrl is passed even when
        // null.
        openActionUrl(context, goodsUrl)
    }

    override fun onPostAttentionPerson(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        type: Int,
        targetUserId: Long,
        position: Int,
        statusError: StatusError?
    ) {
        // The flag is cleared on both success and failure, so the next tap can send again.
        isRequesting.set(false)
        if (isSucc) {
            // Posts FollowState with the target id and state value 1 on the default EventBus,
            // which other screens can subscribe to.
            EventBus.getDefault().post(FollowState(targetUserId, 1))
        }
    }

    /**
     * Status results are not used by this helper.
     */
    override fun onPostAttentionPersonStatus(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        attentionStatusModel: AttentionStatusModel?,
        statusError: StatusError?
    ) {
    }

    /**
     * Opens the goods first, then reports the dialog click to SensorsDataAutoTrackHelper.
     */
    @SensorsDataInstrumented
    private fun onFansGroupDialogConfirm(
        context: Context,
        mentorId: Long,
        mentorAccount: MentorAccountModel?,
        dialog: DialogInterface?,
        which: Int
    ) {
        openAdGoods(context, mentorId, mentorAccount)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
