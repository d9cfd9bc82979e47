/*
 * Shows a fixed table-title row for each TitleItem by inflating its layout, and binds nothing.
 */
package fund.manager.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 标题 Delegate，仅展示布局，无需绑定数据
 */
class TitleDelegate : ItemViewBinder<TitleItem, TitleDelegate.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.valvolin_item_manager_holder_table_title, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Left empty because TitleItem carries no data, so rebinding a recycled holder changes
     * nothing.
     */
    override fun onBindViewHolder(holder: ViewHolder, data: TitleItem) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
