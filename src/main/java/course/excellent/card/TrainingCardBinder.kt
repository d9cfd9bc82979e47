package course.excellent.card

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseDisplayInfo

import app.util.BusinessUtils

import com.drakeet.multitype.ItemViewBinder

class TrainingCardBinder(var clickListener: ICardItemClickListener?)
    : ItemViewBinder<TrainingCard, TrainingCardBinder.TrainingCardHolder>()   {
    open class TrainingCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card:TrainingCard, clickListener: ICardItemClickListener?) {
            updateCourseInfo(card.trainingCamp, clickListener)
        }
        /**
         * Index is reported with clicks; bind never passes it, so from there it stays 0.
         */
        fun updateCourseInfo(courseInfo: CourseDisplayInfo? = null, clickListener: ICardItemClickListener? = null,Index:Int =0) {
            // Assigning flags replaces every paint flag, so anti-aliasing must be switched back on
            // after it.
            itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.isAntiAlias = true // 设置抗锯齿
            // With a null courseInfo nothing below runs, so text, images and the click listener
            // keep what an earlier bind set.
            courseInfo?.let {
                itemView.findViewById<SimpleDraweeView>(R.id.iv_cover)?.setImageURI(courseInfo.coverUrl)
                itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = courseInfo.title
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = it.simpleDesc
                // A purchased course hides the sale and free labels and shows only the purchased
                // tag.
                if (courseInfo.purchased) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_origin_price)?.visibility =
                        View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_free)?.visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_purchased)?.visibility =
                        View.VISIBLE
                } else {
                    // Each branch sets the price views both ways because a recycled holder may
                    // still show another item's state.
                    itemView.findViewById<AppCompatTextView>(R.id.tv_purchased)?.visibility =
                        View.GONE
                    if (courseInfo.salePrice > 0) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_free)?.visibility = View.GONE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.text =
                            XbFormatUtil.formatCentPrice(courseInfo.salePriceCentUnit())
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_free)?.visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sale_price)?.visibility =
                            View.GONE
                    }
                    // The original price shows only for a priced course where isValueChanged is
                    // true for original against sale cents.
                    if (courseInfo.salePrice > 0 && BusinessUtils.isValueChanged(
                            courseInfo.originalPriceCentUnit(),
                            courseInfo.salePriceCentUnit()
                        )
                    ) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price)?.text =
                            XbFormatUtil.formatCentPrice(courseInfo.originalPriceCentUnit())
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.GONE
                    }
                }
                // r1 indexes avatarIds while r2 and r3 index avatarCutIds; r3 is drawn with r2
                // excluded.
                val r1 = BusinessUtils.randomAvatarIndex()
                val r2 = BusinessUtils.randomAvatarIndexExcluding(-1)
                val r3 = BusinessUtils.randomAvatarIndexExcluding(r2)
                // An exception here stops the remaining avatar updates but not the rest of the
                // bind.
                try {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_avatar_01)
                        .setImageResource(BusinessUtils.avatarIds[r1])
                    itemView.findViewById<AppCompatImageView>(R.id.iv_avatar_02)
                        .setImageResource(BusinessUtils.avatarCutIds[r2])
                    itemView.findViewById<AppCompatImageView>(R.id.iv_avatar_03)
                        .setImageResource(BusinessUtils.avatarCutIds[r3])
                } catch (e: Exception) {
                }
                // The member count never shows below 3: studentNum 2 or 3 both display "3", and 4
                // or more goes through formatMembersNum.
                if (courseInfo.studentNum > 3) {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_member)?.text = itemView.context.getString(
                        2131886530,
                        XbFormatUtil.formatMembersNum(courseInfo.studentNum)
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_member)?.text =
                        itemView.context.getString(
                            2131886530,
                            "3"
                        )
                }
                // adapterPosition is read when clicked, so it reflects the current position,
                // possibly NO_POSITION if the item was removed.
                itemView.setOnClickListener {
                    clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_TRAINING_CARD_CLICK, courseInfo, Index)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: TrainingCardHolder, excellentTrainingCard: TrainingCard) {
        holder.bind(excellentTrainingCard, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TrainingCardHolder {
        val view = inflater.inflate(2131558867, parent, false)
        return TrainingCardHolder(view)
    }
}
