/*
 * Binds a DescCard to a description row by writing the model's productDesc into its text view
 * through a MultiType item binder.
 */
package app.ui.base.page.course.card.listener.introduction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * card binder for [DescCard]
 */
class DescCardBinder : ItemViewBinder<DescCard, DescCardBinder.DescViewHolder>(){

    class DescViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view){
        fun bind(card : DescCard){
            // A null model or description sets null text, which a TextView shows as empty and so
            // clears text from an earlier bound card.
            itemView.findViewById<AppCompatTextView>(R.id.tv_course_desc).text = card.model?.productDesc
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, root: ViewGroup): DescViewHolder = DescViewHolder(inflater.inflate(R.layout.course_listener_item_desc,root,false))

    override fun onBindViewHolder(holder: DescViewHolder, card: DescCard) {
        holder.bind(card)
    }
}
