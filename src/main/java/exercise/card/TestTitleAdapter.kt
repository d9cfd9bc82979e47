/*
 * Shows an ExerciseTitleCard as a test question header: the label joins the 1-based question
 * number with a text or video tag chosen by the question type, the description shows the question
 * content, and a correct or wrong icon appears only once the exercises are finished.
 */
package exercise.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TestTitleAdapter : ItemViewBinder<ExerciseTitleCard, TestTitleAdapter.TestTitleViewHolder>() {
    override fun onBindViewHolder(
        holder: TestTitleViewHolder,
        testQuestionTitle: ExerciseTitleCard
    ) = holder.bindCard(testQuestionTitle)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) = TestTitleViewHolder(
        inflater.inflate(
            R.layout.layout_card_test_question_title, parent, false
        )
    )

    class TestTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(testQuestionTitle: ExerciseTitleCard) {
            // Null question info clears the texts and hides the result icon, so recycled rows
            // keep none of their earlier content.
            testQuestionTitle.questionInfo?.let {
                // The index starts at 0, so index 2 renders as question 3; type 0 selects the text
                // tag and any other type selects the video tag.
                itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = itemView.context.getString(
                    R.string.cp_format_test_title,
                    (testQuestionTitle.index + 1),
                    itemView.context.getString(
                        if (it.type == 0) R.string.cp_test_text else R.string.cp_test_video
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = it.content
                // Visibility is set on every bind in both directions, so a recycled row that
                // showed an icon hides it again when the exercises are unfinished.
                itemView.findViewById<AppCompatImageView>(R.id.iv_result).visibility =
                    if (testQuestionTitle.isFinishExercises) View.VISIBLE else View.GONE
                // The icon is swapped only when finished; while hidden, the view keeps whichever
                // drawable it last had.
                if (testQuestionTitle.isFinishExercises) itemView.findViewById<AppCompatImageView>(R.id.iv_result).setImageResource(
                    if (it.isCorrect) R.drawable.icon_test_question_correct else R.drawable.icon_test_question_wrong
                )
            } ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = ""
                itemView.findViewById<AppCompatImageView>(R.id.iv_result).visibility = View.GONE
            }
        }
    }
}
