/*
 * Shows an insurance reference price for a post. For each PostInsuranceReferenceCard, the holder
 * reads totalAmountStr from the post's insurance info and puts it into the price text view.
 */
package post.detail.insurance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.R

/**
 * 保险参考价视图
 */
class PostInsuranceReferenceBinder(var clickListener: ICardItemClickListener? = null) :
    com.drakeet.multitype.ItemViewBinder<PostInsuranceReferenceCard, PostInsuranceReferenceBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: PostInsuranceReferenceCard) {
        holder.bindReference(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val root = inflater.inflate(2131559113, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {

        fun bindReference(card : PostInsuranceReferenceCard, clickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_price_number)?.apply {
                // If postInfo or insuranceInfo is null, the text becomes null and the TextView
                // shows nothing, which also clears an older value left in a recycled row.
                text = card.postInfo?.insuranceInfo?.totalAmountStr
            }
        }

    }

}
