/*
 * Renders a PostInsuranceGoodData as a label. The holder writes the goods type name into the label
 * text view. It then tints that view's background with the goods type color string.
 */
package post.detail.insurance

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R

/**
 * 保险商品标签视图适配器
 */
class PostInsuranceLabelBinder(var clickListener: ICardItemClickListener? = null) :
    com.drakeet.multitype.ItemViewBinder<PostInsuranceGoodData, PostInsuranceLabelBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, card: PostInsuranceGoodData) {
        holder.bindLabel(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(2131559112, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindLabel(card : PostInsuranceGoodData, clickListener: ICardItemClickListener?) {
            // A card with no goodInfo returns at once, so neither the text nor the background is
            // changed.
            val goodInfo = card.goodInfo ?: return
            // 设置商品类型名称
            itemView.findViewById<AppCompatTextView>(R.id.tv_insurance_label)?.apply {
                text = goodInfo.goodsTypeName
            }
            // 按商品类型颜色设置标签背景，颜色无法解析时忽略
            try {
                var goodsTypeColor = goodInfo.goodsTypeColor
                // A null color leaves the background as the layout defines it.
                if (goodsTypeColor != null) {
                    var labelView = itemView.findViewById<AppCompatTextView>(R.id.tv_insurance_label)
                    var drawable = labelView?.background;
                    (drawable as? GradientDrawable)?.apply {
                        // mutate() gives this view its own drawable state, so setColor does not
                        // change other views that share the drawable loaded from the same
                        // resource.
                        mutate()
                        // parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                        // IllegalArgumentException on bad input, which the empty catch absorbs.
                        setColor(Color.parseColor(goodsTypeColor))
                    }
                }
            } catch (e : Exception) { }
        }

    }



}
