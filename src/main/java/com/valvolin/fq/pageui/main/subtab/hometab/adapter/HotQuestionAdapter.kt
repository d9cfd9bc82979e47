/*
 * Feeds a horizontal RecyclerView of hot-question cards, each showing a question title, the hot
 * answer's author and text, and an answer count. Callers push data through setQuestionList, which
 * copies it into the backing list and refreshes the whole view. Binding looks up each child view
 * by id on every call and reports card and ask-button taps to the optional ICardItemClickListener
 * with a CardItemClickWhich action code.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.util.BusinessUtils
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbUser
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R
import com.valvolin.fq.view.AvatarView

//点击热问adapter
class HotQuestionAdapter(private var clickListener: ICardItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keeps the last list passed in, only to detect unchanged input; the adapter reads from its
     * own copy in questions.
     */
    private var questionList: List<QaaQuestionInfo>? = null
    private var questions: MutableList<QaaQuestionInfo> = mutableListOf()

    fun setQuestionList(questionList: List<QaaQuestionInfo>?) {
        // Kotlin's != compares list contents, so passing an equal list, or null twice, skips the
        // copy and the redraw.
        if (this.questionList != questionList) {
            this.questionList = questionList
            questions.clear()
            // A null list leaves questions empty, so the item count becomes zero.
            questionList?.let { questions.addAll(it) }
            notifyDataSetChanged()
        }
    }

    /**
     * Indexes the list directly, so a position outside 0 to size-1 throws rather than returning
     * null.
     */
    fun getQuestion(position: Int): QaaQuestionInfo? {
        return questions[position]
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is QuestionViewHolder -> {
                val info = getQuestion(position)
                if(info != null){
                    val question = info.title
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).let {
                        it?.text = question
                    }
                    // With no hot answer or no answer user, an empty XbUser is bound instead, so
                    // the avatar and name views are still reset on a recycled card.
                    val user = (info.hotAnswer?.userInfo ?: XbUser())
                    BusinessUtils.bindUserAvatar(
                        holder.itemView.context,
                        user,
                        holder.itemView.findViewById<AvatarView>(R.id.avatar),
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name),
                        null)
                    val answer = info.hotAnswer?.getPostContentTrim()
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_content).let {
                        // Falls back to an empty string so a recycled card does not keep the
                        // previous answer text.
                        it?.text = answer ?: ""
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_hot_count).let {
                        // The count is widened to Long before being passed as the format argument
                        // of the string resource.
                        it?.text =
                            XbBaseApplication.INSTANCE.getString(R.string.home_hot_question_hot_count, info.answerCount.toLong())
                    }
                    // Listeners are set again on every bind so a recycled card reports its current
                    // info, while adapterPosition is read at tap time.
                    holder.itemView.click {
                        clickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_QAA_QUESTION_CARD_CLICK, info)
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ask)?.click {
                        clickListener?.onCardItemClick(holder.adapterPosition, CardItemClickWhich.ACTION_HOT_PAGE_HOT_QUESTION_ASK_CLICK, info)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QuestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_hot_question, parent, false))
    }

    class QuestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            // Each card is the screen width minus 55dp, for example 1080px minus 165px at density
            // 3 gives 915px, so part of the next card stays visible.
            val cardWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) - DisplayUtils.dipToPx(XbBaseApplication.INSTANCE, 55f)
            itemView.layoutParams?.width = cardWidth
        }
    }
}
