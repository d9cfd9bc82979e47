/*
 * Shows a test score row: the holder formats the correct and total counts into a description,
 * turns the accuracy rate into a whole percentage, and picks the light score image only when that
 * percentage reaches 100.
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

class TestScoreAdapter : ItemViewBinder<TestScoreCard, TestScoreAdapter.TestScoreViewHolder>() {
    override fun onBindViewHolder(
        holder: TestScoreViewHolder,
        testQuestionScoreCard: TestScoreCard
    ) = holder.bindCard(testQuestionScoreCard)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) = TestScoreViewHolder(
        inflater.inflate(
            R.layout.layout_card_test_question_score, parent, false
        )
    )

    class TestScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: TestScoreCard) {
            // Without a result the views are cleared, so a recycled view shows no previous score.
            card.result?.let {
                itemView.findViewById<AppCompatTextView>(R.id.tv_score_desc).text =
                    itemView.context.getString(R.string.cp_format_test_score_desc, it.correctNum, it.totalNum)
                // The rate is scaled by 100 and truncated by toInt rather than rounded, so 0.876
                // shows 87% and 0.999 shows 99%.
                itemView.findViewById<AppCompatTextView>(R.id.tv_score).text =
                    ((it.accuracyRate * 100).toInt().toString() + "%")
                // The choice uses the same truncated percentage, so a rate of 0.999 still gets the
                // gray image, while 1.0 or more gets the light one.
                itemView.findViewById<AppCompatImageView>(R.id.iv_score).setImageResource(
                    if ((it.accuracyRate * 100).toInt() < 100)
                        R.drawable.image_test_question_score_gray
                    else R.drawable.image_test_question_score_light
                )
            } ?: run {
                itemView.findViewById<AppCompatTextView>(R.id.tv_score_desc).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_score).text = ""
                // Clearing the drawable removes any score image left over from an earlier bind of
                // this view.
                itemView.findViewById<AppCompatImageView>(R.id.iv_score).setImageDrawable(null)
            }
        }
    }
}
