/*
 * Shows the heavy-holdings share card: the holder either shows an empty-state mask or fills in the
 * ratio and report date, depending on whether totalRatio has text.
 */
package fund.manager.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.view.errormask.XbCustomErrorMaskView
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.ItemViewBinder

/*重仓占比 Delegate*/
class ReportRatioDelegate : ItemViewBinder<ReportRatioInfo, ReportRatioDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: ReportRatioInfo) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent:ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.valvolin_item_manager_holder_top_card, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The label is bolded on both paths, and every view lookup is a safe call, so a view
         * missing from the layout is skipped.
         */
        fun bind(data: ReportRatioInfo) {
            itemView.findViewById<AppCompatTextView?>(R.id.tv_label)
                ?.setTextBold()
            //加载空数据数据
            if (data.totalRatio.isNullOrEmpty()){
                itemView.findViewById<XbCustomErrorMaskView?>(R.id.view_mask)
                    ?.showEmpty()
                itemView.findViewById<XbCustomErrorMaskView?>(R.id.view_mask)
                    ?.setVisible()
            }else{
                // Hiding the mask here matters when a recycled holder last showed empty data.
                itemView.findViewById<XbCustomErrorMaskView?>(R.id.view_mask)
                    ?.setGone()
                //重仓股票总占比
                itemView.findViewById<AppCompatTextView?>(R.id.tv_top_position_ratio)
                    ?.setTextBold()
                // The ratio is passed as the argument of the fund_manager_holder_total format
                // string, while reportDate is shown as it is, and a null value clears the text.
                itemView.findViewById<AppCompatTextView?>(R.id.tv_top_position_ratio)
                    ?.text=StringUtils.getString(R.string.fund_manager_holder_total,data.totalRatio)

                //报告期
                itemView.findViewById<AppCompatTextView?>(R.id.right_select_label)
                    ?.text=data.reportDate
            }

        }
    }
}
