/*
 * Extends the industry analysis chart fragment so that it reacts to account changes. A login,
 * logout or user update event makes it call updateIndustryAnalysisRatingByUserInfoChange.
 * newInstance packs the arguments the page opens with.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.os.Bundle
import com.valvolin.common.model.EventUserUpdate
import com.valvolin.common.model.UserUpdateType
import com.valvolin.common.xblog.XbLog
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class IndustryAnalysisFragment : AbsIndustryAnalysisChartFragment() {


    /**
     * Because the subscription is sticky, it also receives the last EventUserUpdate posted before
     * registration, and it runs on the main thread. Any other update type is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventUserDataUpdate(userDataUpdate: EventUserUpdate) {
        XbLog.d(TAG, "onEventUserDataUpdate startRequest")
        if (userDataUpdate.type == UserUpdateType.LOGIN_TYPE ||
            userDataUpdate.type == UserUpdateType.USER_UPDATE_TYPE ||
            userDataUpdate.type == UserUpdateType.LOGOUT_TYPE
        ) {
            updateIndustryAnalysisRatingByUserInfoChange()
        }
    }

    companion object {
        fun newInstance(
            symbol: String?,
            type: Int,
            sinaName: String?,
            openIndustrySpecialIndicator: Boolean?
        ): IndustryAnalysisFragment {
            return IndustryAnalysisFragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_SYMBOL", symbol)
                    putInt("EXTRA_CATEGORY", type)
                    putString("EXTRA_STRING", sinaName)
                    // A null flag is stored as false.
                    putBoolean(
                        "EXTRA_OPEN_INDUSTRY_SPECIAL_INDICATOR",
                        openIndustrySpecialIndicator == true
                    )
                }
            }
        }
    }
}
