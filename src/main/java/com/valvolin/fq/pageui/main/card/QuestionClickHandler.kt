/*
 * Reports a tap on a question card to the card listener as a question-card click, with the
 * question attached.
 */
package com.valvolin.fq.pageui.main.card

import android.view.View
import app.ui.grid.TrainingCourseViewHolder
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.QaaQuestionInfo

internal class QuestionClickHandler(private val listener: ICardItemClickListener?, private val holder:
TrainingCourseViewHolder, private val questionInfo: QaaQuestionInfo
) : (View)->Unit {
    override fun invoke(v: View) {
        // The position is read from the holder at tap time, so it reflects any moves since
        // binding; a null listener drops the tap.
        listener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK, questionInfo)
    }
}
