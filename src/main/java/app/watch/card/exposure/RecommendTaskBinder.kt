package app.watch.card.exposure

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.home.vip.tab.MissionReceivePresenter
import app.util.BaseViewHolder
import com.valvolin.common.ktex.click
import com.valvolin.common.model.RecommendTaskInfo
import com.valvolin.common.model.StudyMissionTaskInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.R
import com.valvolin.fq.pageui.main.subtab.communitytab.card.BannerBindingClickHandler
import home.vip.callback.MissionReceiveCallback
import com.drakeet.multitype.ItemViewBinder

/**
 * The item type is nullable, so bound items may be null; this class also takes mission receive
 * callbacks. A card shows its first task as a mission row, whose button BannerBindingClickHandler handles.
 */
class RecommendTaskBinder : ItemViewBinder<RecommendTaskHolder?, RecommendTaskBinder.RecommendTaskViewHolder>(), MissionReceiveCallback {
    var listener: MissionReceivePresenter? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendTaskViewHolder {
        return RecommendTaskViewHolder(inflater.inflate(R.layout.card_home_vip_mission, parent, false))
    }

    override fun onBindViewHolder(holder: RecommendTaskViewHolder, item: RecommendTaskHolder?) {
        holder.bind(getPosition(holder), item?.recommendTask?.userMissionStatusListList?.firstOrNull())
    }

    /**
     * As on the home tab's mission card, a claimed task takes the status and button name sent back, and its card is
     * bound again; a failure or a card without that task changes nothing.
     */
    override fun onPostMissionCoinReceiveResult(isSuccess: Boolean, missionInfo: StudyMissionTaskInfo?, cardPosition: Int, coinCount: Int, statusError: StatusError?) {
        if (!isSuccess || missionInfo == null) return
        val card = adapterItems.getOrNull(cardPosition) as? RecommendTaskHolder ?: return
        val task = card.recommendTask?.userMissionStatusListList?.firstOrNull { it.id == missionInfo.id } ?: return
        task.userMissionStatus = missionInfo.userMissionStatus
        task.buttonName = missionInfo.buttonName
        adapter.notifyItemChanged(cardPosition)
    }

    /** Nothing here posts a click receive: the button claims coins or opens the task's link itself. */
    override fun onPostMissionClickReceiveResult(isSuccess: Boolean, missionInfo: StudyMissionTaskInfo?, cardPosition: Int, statusError: StatusError?) {
    }

    inner class RecommendTaskViewHolder(itemView: View) : BaseViewHolder<RecommendTaskInfo?>(itemView) {
        /** position is the card's, which a claim sends back as cardPosition. */
        override fun bind(position: Int, data: RecommendTaskInfo?) {
            setData(data)
            itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = data?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = data?.ruleDescription
            itemView.findViewById<AppCompatTextView>(R.id.tv_mission_button)?.apply {
                text = data?.buttonName
                click(BannerBindingClickHandler(data, this@RecommendTaskBinder, position, this@RecommendTaskViewHolder))
            }
        }
    }
}
