/*
 * Shows a TestResultCard as a list row: onCreateViewHolder inflates the result layout for each new
 * row, and onBindViewHolder passes every card to its holder, which fills two text views through
 * format strings.
 */
package exercise.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

class TestResultAdapter : ItemViewBinder<TestResultCard, TestResultAdapter.TestResultViewHolder>() {
    override fun onBindViewHolder(
        holder: TestResultViewHolder,
        testQuestionResultCard: TestResultCard
    ) = holder.bindCard(testQuestionResultCard)

    /**
     * Passing false leaves attaching the row to the RecyclerView, while the parent still supplies
     * its layout params.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) = TestResultViewHolder(
        inflater.inflate(
            R.layout.layout_card_test_question_result, parent, false
        )
    )

    class TestResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(card: TestResultCard) {
            // Each bind overwrites both texts, so a recycled row keeps nothing from its previous
            // card.
            itemView.findViewById<AppCompatTextView>(R.id.tv_result).text = itemView.context.getString(
                R.string.cp_format_test_result,
                card.resultString
            )
            itemView.findViewById<AppCompatTextView>(R.id.tv_result_desc).text = itemView.context.getString(
                R.string.cp_test_text_result_desc_format,
                card.resultDesc
            )
        }
    }
}
