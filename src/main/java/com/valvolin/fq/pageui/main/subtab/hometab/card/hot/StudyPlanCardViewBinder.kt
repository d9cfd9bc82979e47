/*
 * Shows a card's study-plan progress in a RecyclerView row using the multitype library. The
 * adapter calls onCreateViewHolder to inflate the row, then onBindViewHolder hands each card to
 * ViewHolder.bindView. bindView fills the label, a completed-of-total count and an optional "more"
 * link that opens a redirect URL when tapped.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.hot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.home.topiccards.TodayStudyPlanCard
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionManager
import com.drakeet.multitype.ItemViewBinder

class StudyPlanCardViewBinder(val clickListener: ICardItemClickListener?) : ItemViewBinder<TodayStudyPlanCard, StudyPlanCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: TodayStudyPlanCard) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.view_item_home_studyplan_card, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(card: TodayStudyPlanCard, clickListener: ICardItemClickListener?) {
            // When the card has no plan, bindView changes no view.
            val studyPlan = card.plan
            studyPlan?.let { todayStudyPlanInfo ->
                itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.let { textView ->
                    textView.text = todayStudyPlanInfo.planTitleText ?: itemView.context.getString(R.string.str_tips_study_plan)
                }

                // The count is split over two views: for example, 3 completed of 10 shows "3" here
                // and "/10" in tv_total.
                itemView.findViewById<TextView>(R.id.tv_current)?.text = todayStudyPlanInfo.currentCompleteCount.toString()
                itemView.findViewById<TextView>(R.id.tv_total)?.text = "/" + todayStudyPlanInfo.totalNeedCompleteCount

                // The link shows only when both its text and its URL are non-blank. The else
                // branch hides both views again, so a reused row does not keep a link from an
                // earlier card.
                if (!todayStudyPlanInfo.moreCourseText.isNullOrBlank() && !todayStudyPlanInfo.moreCourseRedirectUrl.isNullOrBlank()) {
                    itemView.findViewById<View>(R.id.view_more)?.visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.apply {
                        visibility = View.VISIBLE
                        text = todayStudyPlanInfo.moreCourseText
                    }
                } else {
                    itemView.findViewById<View>(R.id.view_more)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.visibility = View.GONE
                }

                // Each tap builds a new ActionManager on the row's context and passes it the
                // plan's redirect URL.
                itemView.findViewById<View>(R.id.tv_more)?.click {
                    ActionManager(itemView.context).processActionLinkOrSchemeUrl(todayStudyPlanInfo.moreCourseRedirectUrl)
                }
            }
        }
    }
}
