/*
 * RecyclerView adapter that shows questionnaire categories as toggleable labels. The selected flag
 * lives on each model, so binding restores it and a tap flips it in place before the listener is
 * told. The list holds the same model objects the caller passed in, so the caller sees these
 * toggles.
 */
package com.valvolin.fq.pageui.guide.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.QuestionnaireCategoryModel
import com.valvolin.fq.R

class QuestionnaireAdapter(
    private var listener: ICardItemClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val categories = mutableListOf<QuestionnaireCategoryModel>()

    /**
     * A null or empty list clears every row. Any call redraws all rows.
     */
    fun setCategories(list: List<QuestionnaireCategoryModel>?) {
        categories.clear()
        list?.let { if (it.isNotEmpty()) categories.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Indexes the list directly, so a position outside 0 until size throws instead of returning
     * null.
     */
    fun getItem(position: Int): QuestionnaireCategoryModel? {
         return categories[position]
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_questionnaire, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val info = getItem(position)
            if (info == null) return
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_text)?.apply {
                text = info.label
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_text)?.apply {
                isSelected = info.selected
            }
            // Re-registered on every bind, so the tap handler always holds the model bound last.
            // For example, a selected item becomes unselected, the label follows, and then the
            // listener gets the position and the model.
            holder.itemView.click {
                info.selected = !info.selected
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_text)?.apply {
                    isSelected = info.selected
                }
                listener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, info)
            }

        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
