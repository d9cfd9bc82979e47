/*
 * Inflates a static label layout for each LabelCard in a multitype list; the card has no fields,
 * so the view stays as inflated.
 */
package app.article.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder

class LabelCardViewBinder : ItemViewBinder<LabelCard, LabelCardViewBinder.LabelCardViewHolder>() {

    /**
     * Nothing to copy from LabelCard, so recycled holders need no reset.
     */
    override fun onBindViewHolder(holder: LabelCardViewHolder, card: LabelCard) {

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LabelCardViewHolder {
        // Parent supplies layout params; RecyclerView attaches the view itself.
        val inflate: View =
            inflater.inflate(R.layout.article_resource_label_card, parent, false)
        return LabelCardViewHolder(inflate)
    }

    class LabelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}
