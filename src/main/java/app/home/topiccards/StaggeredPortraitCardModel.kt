package app.home.topiccards

import com.valvolin.common.model.StaggeredInfo

//首页-瀑布流
class StaggeredPortraitCardModel(
    staggeredInfo: StaggeredInfo? = null,
    tabName: String? = null
) :StaggeredCardModel(staggeredInfo, tabName) {

}
