/*
 * Renders one single-choice option as a list card. Binding copies the option's isUserAnswer flag
 * to the text view's selected state. A click only reports the card to the listener and changes
 * nothing itself, so the highlight moves only when the card is bound again with updated flags.
 * Clicks do nothing once isFinishExercises is set.
 */
package com.valvolin.fq.pageui.exercise.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import exercise.card.ExerciseOptionCard

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.valvolin.fq.pageui.exercise.fragment.ExercisesFragment

import com.drakeet.multitype.ItemViewBinder

import kotlinx.android.synthetic.main.item_exercise_single.view.*

/**
 * 单选题卡片
 */
class ExerciseSingleCardViewBinder(val cardItemClickListener: ICardItemClickListener?) :
        ItemViewBinder<ExerciseOptionCard, ExerciseSingleCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, testQuestionSingle: ExerciseOptionCard) {
        holder.bindView(cardItemClickListener, testQuestionSingle)
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_exercise_single, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(cardItemClickListener: ICardItemClickListener?, testQuestionSingle: ExerciseOptionCard) {
            // optionIndex picks the prefix from ExercisesFragment.CHAR and must lie within its
            // bounds.
            itemView.tv_question.text = "${ExercisesFragment.CHAR[testQuestionSingle.optionIndex]}.${testQuestionSingle.exerciseOption?.content}"
            itemView.tv_question.isSelected = testQuestionSingle.exerciseOption?.isUserAnswer ?: false
            itemView.click {
                if (!testQuestionSingle.isFinishExercises) {
                    // Unlike the multiple-choice card, a card with no option sends no callback.
                    testQuestionSingle.exerciseOption?.let {
                        // 已选中的选项不再回调；100：单选题选项点击
                        if (!it.isUserAnswer) {
                            // adapterPosition is read at click time, so it reflects the card's
                            // current place in the list.
                            cardItemClickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_TEST_QUESTION_SINGLE_CLICK, testQuestionSingle)
                        }
                    }
                }
            }
        }
    }
}
