/*
 * Shows each term's start time as a selectable cell in a list, using the server setting to limit
 * how many terms appear. Each click stores the clicked position as the selection and passes it,
 * with its TermInfo, to the listener.
 */
package com.valvolin.fq.pageui.pay.termselect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.navigation.ServerSettingManager
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TermInfo
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

class CourseTermTimeAdapter(
    val mContext: Context,
    var mDataList: List<TermInfo>?,
    var mSelectPosition: Int,
    var iCardItemClickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getTermInfo(position: Int): TermInfo? {
        // Returns null only when the list itself is null; a position outside the list makes get
        // throw rather than return null.
        return mDataList?.get(position)
    }

    override fun getItemCount(): Int {
        val sourceTotalCount = mDataList?.size ?: 0
        // A positive server-side count caps how many terms are shown
        val itemConfigTotalCount = ServerSettingManager.getOrderPageTermTimeCount()
        // With a server count of 6 and 10 terms, 6 cells show; with 0 or 12, all 10 show, since
        // the range check fails.
        return if (itemConfigTotalCount in 1..sourceTotalCount) {
            itemConfigTotalCount
        } else sourceTotalCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: TermTimeViewHolder = holder as TermTimeViewHolder
        val info: TermInfo? = getTermInfo(position)
        if (info != null) {
            // The highlight comes from mSelectPosition, so the cells only change their look when
            // they are bound again.
            viewHolder.timeView?.isSelected = position == mSelectPosition
            viewHolder.timeView?.text = XbFormatUtil.getCalcMills(info.beginTime)
            viewHolder.itemView.click {
                // Records the choice so the next bind highlights this cell; redrawing is left to
                // whoever receives the click.
                mSelectPosition = position
                iCardItemClickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_ORDER_PAY_OPEN_TIME_ITEM_CLICK, info)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.order_term_time_select_item, parent, false)
        return TermTimeViewHolder(view)
    }

    class TermTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView? = itemView.findViewById(R.id.tv_time)
    }
}
