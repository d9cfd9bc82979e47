/*
 * MultiType binder for nullable RecommendTaskHolder items that also implements
 * MissionReceiveCallback and keeps an optional MissionReceivePresenter in listener.
 */
package app.watch.card.exposure

import app.home.vip.tab.MissionReceivePresenter
import app.util.BaseViewHolder
import com.valvolin.common.model.RecommendTaskInfo
import home.vip.callback.MissionReceiveCallback
import com.drakeet.multitype.ItemViewBinder

class RecommendTaskBinder : ItemViewBinder<RecommendTaskHolder?, RecommendTaskViewHolder>(), MissionReceiveCallback {
    var listener: MissionReceivePresenter? = null


    /**
     * As an inner class, each holder keeps a reference to its binder; it passes null to
     * BaseViewHolder.
     */
    inner class RecommendTaskViewHolder protected constructor() : BaseViewHolder<RecommendTaskInfo?>(null)
}
