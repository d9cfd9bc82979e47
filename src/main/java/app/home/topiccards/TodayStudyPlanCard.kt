package app.home.topiccards

import com.valvolin.common.model.TodayStudyPlanInfo

//首页-今日学习计划
class TodayStudyPlanCard (
    var plan : TodayStudyPlanInfo? = null
) {

}
