/*
 * Multitype binder that inflates a label layout and shows each LabelCard's label in its tv_label
 * text view.
 */
package app.message.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 消息分组/标签条目展示适配器
 *
 */
class LabelCardAdapter : ItemViewBinder<LabelCard, LabelCardAdapter.LabelCardViewHolder>() {
    override fun onBindViewHolder(holder: LabelCardViewHolder, card: LabelCard) {
        holder.bindLabel(card)
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LabelCardViewHolder {
        return LabelCardViewHolder(
            inflater.inflate(
                2131559046, // 标签卡片布局
                parent,
                false
            )
        )
    }

    class LabelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up on each bind; a missing tv_label is skipped by the safe call, and
         * a null label clears the text.
         */
        fun bindLabel(card: LabelCard) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.text = card.label
        }
    }
}
