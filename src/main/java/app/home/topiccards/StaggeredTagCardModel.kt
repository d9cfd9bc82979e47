package app.home.topiccards

import com.valvolin.common.model.StaggeredInfo

//首页-瀑布流
open class StaggeredTagCardModel(
    staggeredInfo: StaggeredInfo? = null,
    tabName: String? = null
) :StaggeredCardModel(staggeredInfo, tabName) {

}
