/*
 * Renders one multiple-choice option as a list card and lets the user toggle it. Selection lives
 * in the option model's isUserAnswer flag. Binding copies that flag to the text view's selected
 * state. A click flips the flag and the view together before telling the listener, so the list
 * does not have to rebind. Clicks are ignored once the card reports isFinishExercises.
 */
package com.valvolin.fq.pageui.exercise.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import exercise.card.ExerciseMultiCard

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.valvolin.fq.pageui.exercise.fragment.ExercisesFragment

import com.drakeet.multitype.ItemViewBinder

import kotlinx.android.synthetic.main.item_exercise_multi.view.*

/**
 * 多选题卡片
 */
class ExerciseMultiCardViewBinder(val cardItemClickListener: ICardItemClickListener?) :
        ItemViewBinder<ExerciseMultiCard, ExerciseMultiCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, testQuestionMultiCard: ExerciseMultiCard) {
        holder.bindView(cardItemClickListener, testQuestionMultiCard)
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_exercise_multi, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(cardItemClickListener: ICardItemClickListener?, testQuestionMultiCard: ExerciseMultiCard) {
            // The prefix is ExercisesFragment.CHAR at optionIndex, so optionIndex must lie within
            // that array's bounds.
            itemView.tv_question.text = "${ExercisesFragment.CHAR[testQuestionMultiCard.optionIndex]}.${testQuestionMultiCard.exerciseOption?.content}"
            // A missing option shows as unselected.
            itemView.tv_question.isSelected = testQuestionMultiCard.exerciseOption?.isUserAnswer ?: false
            itemView.click {
                if (!testQuestionMultiCard.isFinishExercises) {
                    testQuestionMultiCard.exerciseOption?.let {
                        // Toggling rather than setting lets a second tap deselect the option, as a
                        // multiple-choice question allows.
                        it.isUserAnswer = !it.isUserAnswer
                        itemView.tv_question.isSelected = it.isUserAnswer
                    }
                    // 101：多选题选项点击
                    cardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_TEST_QUESTION_MULTI_CLICK, testQuestionMultiCard)
                }
            }
        }
    }
}
