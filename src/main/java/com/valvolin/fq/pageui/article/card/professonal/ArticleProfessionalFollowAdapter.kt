/*
 * Shows a list of IndexPlate names, bold, one row per plate, and a tap hands that plate to the
 * click listener. updatePlates rebuilds the plates copy and refreshes every row only when the
 * incoming list differs from the last one passed in. Each row's label is shown only when exactly
 * one plate is present.
 */
package com.valvolin.fq.pageui.article.card.professonal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.IndexPlate
import com.valvolin.fq.R

class ArticleProfessionalFollowAdapter(var clickListener: ICardItemClickListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is compared with the next input using != (equals), so passing an equal list again does
     * nothing; plates holds a separate copy of the contents.
     */
    var lastPlates: List<IndexPlate>? = null
    val plates = mutableListOf<IndexPlate>()

    /**
     * This indexes plates directly, so position must lie in 0 until plates.size.
     */
    fun getPlate(position: Int): IndexPlate? = plates[position]

    fun updatePlates(newPlates: List<IndexPlate>?) {
        if (lastPlates != newPlates) {
            this.lastPlates = newPlates
            plates.clear()
            // A null or empty input leaves plates empty, and getItemCount then returns 0.
            if (!newPlates.isNullOrEmpty())
                plates += newPlates
            // A full refresh is needed because each row's label depends on itemCount; for example,
            // going from 1 plate to 2 must also hide the label on the first row.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return plates.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlateViewHolder) {
            val plate = getPlate(position) ?: return
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_follow_text)?.setTextBold()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_follow_text)?.text = plate.plateName
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_follow_label)?.visibility =
                if (itemCount == 1) View.VISIBLE else View.GONE
            holder.itemView.click {
                // The plate is captured at bind time, but the position is read when the tap
                // happens.
                clickListener?.onCardItemClick(holder.bindingAdapterPosition, CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_FOLLOW_CLICK, plate)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlateViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558724, parent, false)
        )
    }

    class PlateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
