/*
 * Declares the callback for today's study plan request; every argument except isSucc has a
 * default, so callers may pass only the success flag.
 */
package app.course.callback

import com.valvolin.common.model.TodayStudyPlanInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * @Desc: 学习计划回调
 */
interface TodayStudyPlanResultListener {

    fun onTodayStudyPlanResult(requestType: HttpRequestType? = null, isSucc: Boolean,
                               info: TodayStudyPlanInfo? = null,
                               statusError: StatusError? = null)
}
