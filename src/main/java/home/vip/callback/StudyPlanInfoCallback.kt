/*
 * Declares the callback through which HotTabPresenter receives the study plan introduction that
 * StudyPresenter loads.
 */
package home.vip.callback

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface StudyPlanInfoCallback {
    // 获取学习计划信息
    fun onGetStudyPlanInfo(requestType: HttpRequestType? = null, isSuccess: Boolean, model: HomeVipCardsContentModel? = null, statusError: StatusError? = null);
}
