/*
 * A RecyclerView adapter that lists term date ranges. It shows at most the server-configured
 * number of terms and highlights the row at mSelectPosition. Tapping a row stores that row's
 * position and passes the position and its TermInfo to the click listener. The adapter does not
 * redraw itself after a tap.
 */
package com.valvolin.fq.pageui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.TermInfo
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import app.common.navigation.ServerSettingManager

class CourseTermSelectAdapter(
    val mContext: Context,
    var mDataList: List<TermInfo>?,
    var mSelectPosition: Int,
    var iCardItemClickListener: ICardItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns null only when there is no list at all.
     */
    fun getTermInfo(position: Int): TermInfo? {
        return mDataList?.get(position)
    }

    /**
     * The server cap trims the row count but never raises it. Example: 5 terms with a cap of 3
     * show 3 rows, while a cap of 0 or less leaves all 5.
     */
    override fun getItemCount() : Int{
        var count = mDataList?.size ?: 0
        // 若服务端配置了上限值
        val maxCount = ServerSettingManager.getOrderPageTermTimeCount()
        if (maxCount > 0 && count > maxCount) {
            count = maxCount
        }
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val termHolder = holder as TermViewHolder
        val termInfo = getTermInfo(position)
        if (termInfo != null){
            // The selected state drives the highlighted look of the date text.
            termHolder.dateView?.isSelected = position == mSelectPosition
            // Both times are formatted as year-month-day and placed into the course_term_date
            // string.
            termHolder.dateView?.text = termHolder.dateView?.context?.getString(
                R.string.course_term_date,
                XbFormatUtil.formatDateTime(termInfo.beginTime, "yyyy-MM-dd"),
                XbFormatUtil.formatDateTime(termInfo.endTime, "yyyy-MM-dd")
            )

            // The click lambda keeps the position and term from the moment of binding.
            // mSelectPosition changes here without a rebind, so the highlight only moves when the
            // rows are bound again.
            holder.itemView.click {
                mSelectPosition = position
                iCardItemClickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_COURSE_TERM_SELECT_ITEM_CLICK, termInfo)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_course_term_select_item,parent,false)
        return TermViewHolder(itemView)
    }

    class TermViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var dateView: TextView? = itemView.findViewById(R.id.tvTermTime)
    }

}
