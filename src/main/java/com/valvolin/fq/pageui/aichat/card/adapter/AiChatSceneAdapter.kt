/*
 * Lists chat scenes as single-select text chips. setData replaces the backing list and redraws
 * everything, and onBindViewHolder shows each scene's text and selected state. Its click handler
 * changes isSelected on the shared AiChatSceneModel objects, redraws, then reports the tapped
 * scene to clickListener.
 */
package com.valvolin.fq.pageui.aichat.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.fq.R

class AiChatSceneAdapter(var clickListener: ICardItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the same model objects passed to setData, so the isSelected changes made here are
     * visible to their owner.
     */
    private var scenes: MutableList<AiChatSceneModel> = mutableListOf()

    fun getItem(position: Int): AiChatSceneModel? {
        return scenes.getOrNull(position)
    }

    /**
     * A null list empties the adapter.
     */
    fun setData(list: List<AiChatSceneModel>?) {
        scenes.clear()
        if (list != null) {
            scenes.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return scenes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131558715, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = getItem(position)
            if (item != null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.text = item.scene
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.isSelected = item.isSelected
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)?.click {
                    // Other entries are matched by scene text, so an entry with the same text as
                    // the tapped one keeps its state. The tapped one toggles, so tapping a
                    // selected chip leaves none selected.
                    scenes.forEach { other ->
                        if (item.scene != other.scene) {
                            other.isSelected = false
                        }
                    }
                    item.isSelected = !item.isSelected
                    // Read before notifyDataSetChanged, because after that call
                    // bindingAdapterPosition returns NO_POSITION until the next layout pass.
                    val clickedPosition = holder.bindingAdapterPosition
                    notifyDataSetChanged()
                    // 39: click type for a scene
                    clickListener?.onCardItemClick(clickedPosition, CardItemClickWhich.ACTION_ITEM_CLICK, item)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
