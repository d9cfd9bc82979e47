package app.home.topiccards

import com.valvolin.common.model.StaggeredInfo

//首页-瀑布流-横版
class StaggeredLandscapeCardModel(
    staggeredInfo: StaggeredInfo? = null,
    tabName: String? = null
) :StaggeredCardModel(staggeredInfo, tabName) {

}
