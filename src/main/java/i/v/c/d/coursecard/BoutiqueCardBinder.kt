/*
 * Binds BoutiqueCardModel rows in a multitype RecyclerView list. onCreateViewHolder inflates the
 * layout by its numeric resource id. The holder reuses TrainingCardBinder.TrainingCardHolder, so
 * binding is just handing the card's course and the shared click listener to updateCourseInfo.
 */
package i.v.c.d.coursecard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import course.excellent.card.TrainingCardBinder
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.drakeet.multitype.ItemViewBinder

class BoutiqueCardBinder(private val iCardItemClickListener: ICardItemClickListener?) : ItemViewBinder<BoutiqueCardModel, BoutiqueCardBinder.BoutiqueCardViewHolder>() {
    override fun onBindViewHolder(holder: BoutiqueCardViewHolder, mainTabBoutiqueHotCard: BoutiqueCardModel) {
        holder.bindCard(mainTabBoutiqueHotCard, iCardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BoutiqueCardViewHolder {
        val itemView = inflater.inflate(2131558801, parent, false)
        return BoutiqueCardViewHolder(itemView)
    }


    class BoutiqueCardViewHolder(itemView: View):TrainingCardBinder.TrainingCardHolder(itemView){

        fun bindCard(card: BoutiqueCardModel, listener: ICardItemClickListener?){
            // boutiqueCourse may be null and is passed on unchanged, so null handling is left to
            // updateCourseInfo.
            updateCourseInfo(card.boutiqueCourse, listener)
        }
    }
}
