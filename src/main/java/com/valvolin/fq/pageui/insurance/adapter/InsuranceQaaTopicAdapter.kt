/*
 * A RecyclerView adapter that shows a row of topic labels, one per InsuranceQaaListInfo, styled
 * bold and selected from each item's isSelected flag. Clicking an unselected topic that has
 * questions clears the flag on every item, sets it on the clicked one, redraws all rows and
 * reports the click with the entity to clickListener. Selection state lives in the item objects,
 * and replaceItems copies references into its own list, so those flag changes reach the caller's
 * objects too.
 */
package com.valvolin.fq.pageui.insurance.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.InsuranceQaaListInfo
import com.valvolin.fq.R

//问答专题类型adapter
class InsuranceQaaTopicAdapter(var clickListener: ICardItemClickListener?) : RecyclerView.Adapter<InsuranceQaaTopicAdapter.QaaTopicViewHolder>(){
    private var items = mutableListOf<InsuranceQaaListInfo>()

    override fun onBindViewHolder(holder: QaaTopicViewHolder, position: Int) {
        getItem(position)?.let { entity ->
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_topic)?.text = entity.topicName
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_topic)?.isSelected = entity.isSelected
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_qaa_topic)?.paint?.isFakeBoldText = entity.isSelected
            // The handler is re-attached on each bind and captures that bind's entity and
            // position; the full refresh below rebinds every row, so the captured values stay
            // current.
            holder.itemView.click {
                // Clicks on the topic already selected, or on a topic with no questions, are
                // ignored, so they neither change the selection nor notify the listener.
                if(!entity.isSelected) {
                    if(!entity.questionAnswerList.isNullOrEmpty()) {
                        items.forEachIndexed { _, item ->
                            item.isSelected = false
                        }
                        entity.isSelected = true
                        // A full refresh is used because the row that was selected before can be
                        // anywhere in the list and must redraw as unselected.
                        notifyDataSetChanged()
                        clickListener?.let {
                            it.onCardItemClick(position,CardItemClickWhich.ACTION_INSURANCE_HOT_QUESTION_CLICK,entity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Indexes the list directly, so an out-of-range position throws instead of returning null.
     */
    fun getItem(position: Int): InsuranceQaaListInfo? = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QaaTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_insurance_qaa_topic, parent, false)
        return QaaTopicViewHolder(view)
    }

    /**
     * A null list leaves the current items untouched, while an empty list clears them.
     */
    fun replaceItems(newItems: List<InsuranceQaaListInfo>?) {
        if (newItems != null) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class QaaTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
