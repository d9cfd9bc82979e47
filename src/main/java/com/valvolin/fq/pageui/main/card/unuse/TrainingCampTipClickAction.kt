/*
 * Click handler usable as a (View) -> Unit that reports a training-camp tip tap to the optional
 * listener, passing the holder's position and the user's course info.
 */
package com.valvolin.fq.pageui.main.card.unuse

import android.view.View
import app.ui.grid.placeholder.PlaceholderEndViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.fq.model.UserCourseInfo

class TrainingCampTipClickAction(
    private val listener: ICardItemClickListener?,
    private val holder: PlaceholderEndViewHolder,
    private val info: UserCourseInfo
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The position is read at tap time, not at construction; with a null listener the tap does
        // nothing.
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_MAIN_TRAINING_CAMP_TIP, info)
    }
}
