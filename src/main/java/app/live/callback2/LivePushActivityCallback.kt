/*
 * Declares result callbacks for three push-activity requests: product info, the purchased-status
 * list, and whether the activity-type dialog may show.
 */
package app.live.callback2

import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.LivePushActivityInfo
import com.valvolin.fq.model.LivePushActivityPurchasedStatusListDataModel

interface LivePushActivityCallback {
    fun onGetLivePushActivityProductInfoResult(
        isSucc: Boolean,
        model: CommodityInfo? = null,
        statusError: StatusError? = null
    )

    fun onLivePushActivityPurchasedStatusResult(
        isSuccess: Boolean,
        purchasedStatusList: LivePushActivityPurchasedStatusListDataModel? = null,
        statusError: StatusError? = null
    )

    /**
     * isShow is separate from isSuccess, so the dialog decision arrives even when the activity
     * info is null.
     */
    fun onCheckLiveActivityTypeDialogEnableResult(
        activityPushActivityInfo: LivePushActivityInfo? = null,
        isSuccess: Boolean,
        isShow: Boolean,
        statusError: StatusError? = null
    )
}
