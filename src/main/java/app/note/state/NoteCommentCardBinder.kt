/*
 * Binds a note's engagement card in a multitype RecyclerView list: the like button and its count,
 * the comment count, up to two comment previews with a "more" link, and tap targets for comment,
 * share and like. The binder inflates the row and passes each NoteItemHolder, together with the
 * current ICardItemClickListener, to the view holder's bind, which writes all view state and
 * installs the listeners. Every reported action goes through onCardItemClick with the holder's
 * adapterPosition, a CardItemClickWhich code and the NoteItemInfo. Listeners capture the listener
 * value at bind time, so reassigning clickListener affects only rows bound afterwards.
 */
package app.note.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.login.presenter.LoginGuard
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.NumberFormatUtil
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.common.view.likebutton.OnLikeListener
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.NoteItemInfo
import com.drakeet.multitype.ItemViewBinder

/**
 * The listener may be null; taps then report nothing, though the mobile-binding prompt and the
 * like button's own checks still run.
 */
class NoteCommentCardBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<NoteItemHolder, NoteCommentCardBinder.NoteCommentViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoteCommentViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(2131559079, parent, false)
        return NoteCommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteCommentViewHolder, noteCommentCard: NoteItemHolder) {
        holder.bind(noteCommentCard, clickListener)
    }

    class NoteCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: NoteItemHolder, clickListener: ICardItemClickListener?) {
            // A holder without a note clears the like state, counts, comment previews and the
            // listeners that report the note, so a recycled view keeps nothing of the previous item.
            val noteItemInfo: NoteItemInfo = card.noteItem ?: run {
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise).isLiked = false
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise).setOnLikeListener(null)
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_count).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count).text = ""
                itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_bg_comment).setOnClickListener(null)
                itemView.findViewById<View>(R.id.view_bg_share).setOnClickListener(null)
                return
            }
            // Safe calls let layouts without these two views still bind; the null-note branch
            // above leaves them untouched.
            itemView.findViewById<View>(R.id.view_bottom_line)?.visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.iv_post_report)?.visibility = View.GONE
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise).isLiked = noteItemInfo.likeFlag
            // Zero or negative counts show empty text instead of "0"; positive values go through
            // the shared formatter with the same unit suffix used for likes.
            if (noteItemInfo.countComment > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_count).text =
                    NumberFormatUtil.calculateCommentNumAndShow(noteItemInfo.countComment.toLong(), "万")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_count).text = ""
            }
            if (noteItemInfo.countLike > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count).text =
                    NumberFormatUtil.calculatePraiseNumAndShow(noteItemInfo.countLike.toLong(), "万")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count).text = ""
            }
            // Only the first two list entries are previewed, whatever the list length.
            if (noteItemInfo.noteCommentList.isNullOrEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.layout_comment).visibility = View.VISIBLE
                var noteCommentSize = noteItemInfo.noteCommentList!!.size
                noteItemInfo.noteCommentList!![0].run {
                    // With no name, the fallback string is formatted from the commenter's userId,
                    // so a preview never shows a blank name.
                    if (userName.isNullOrEmpty()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_username_1).text = itemView.context.getString(cn.udesk.R.string.default_username_display, userId.toString())
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_username_1).text = userName
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content_1).text = commentContent
                    itemView.findViewById<TextView>(R.id.tv_comment_create_time_1).text = XbFormatUtil.getNoteTimeFormat(createdAt)
                }
                if (noteCommentSize > 1) {
                    noteItemInfo.noteCommentList!![1].run {
                        if (userName.isNullOrEmpty()) {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_username_2).text = itemView.context.getString(cn.udesk.R.string.default_username_display, userId.toString())
                        } else {
                            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_username_2).text = userName
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content_2).text = commentContent
                        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_create_time_2).text = XbFormatUtil.getNoteTimeFormat(createdAt)
                    }
                } else {
                    XbLog.d("NoteCommentCard", "set group gone")
                }
                // Visibility is reset on every bind, so a recycled view that showed two previews
                // hides the second row when the new note has only one comment.
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_username_2).visibility = if (noteCommentSize > 1) View.VISIBLE else View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content_2).visibility = if (noteCommentSize > 1) View.VISIBLE else View.GONE
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_create_time_2).visibility = if (noteCommentSize > 1) View.VISIBLE else View.GONE
                // The link depends on countComment, not on the list size: countComment 5 with a
                // two-item list shows it, while countComment 2 hides it even if the list held
                // more.
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_more).visibility = if (noteItemInfo.countComment > 2) View.VISIBLE else View.GONE
            }
            // The checks run in order: an already liked note gets a toast and true, even offline;
            // offline returns false before the mobile check, so offline users are not sent to
            // bind; an unbound mobile opens the guard and returns true; otherwise false.
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise).setOnBeforeClickListener(object : OnBeforeClickListener {
                override fun onBeforeClick(): Boolean {
                    if (itemView.findViewById<LikeShiningButton>(R.id.iv_praise).isLiked) {
                        XbToast.normal(2131886153)
                        return true
                    } else if (!NetworkUtils.isOnline(itemView.context)) {
                        return false
                    } else if (!XbUserManager.isBoundMobile()) {
                        LoginGuard(itemView.context).ensureMobileBound()
                        return true
                    }
                    return false
                }
            })
            // Both directions call the same handler with the same action code, so the receiver
            // cannot tell like from unlike from this callback alone.
            itemView.findViewById<LikeShiningButton>(R.id.iv_praise).setOnLikeListener(object : OnLikeListener {
                override fun liked(likeButton: LikeShiningButton?) {
                    onPraiseChanged(noteItemInfo, clickListener)
                }

                override fun unLiked(likeButton: LikeShiningButton?) {
                    onPraiseChanged(noteItemInfo, clickListener)
                }
            })

            // The wider background area forwards taps to the like button's own click handling
            // instead of reporting anything itself.
            itemView.findViewById<View>(R.id.view_bg_praise).setOnClickListener {
                itemView.findViewById<LikeShiningButton>(R.id.iv_praise).performClick()
            }
            // 102: comment area clicked
            itemView.findViewById<View>(R.id.view_bg_comment).setOnClickListener {
                // Commenting requires a bound mobile number; without one, only the guard runs and
                // nothing is reported.
                if (!XbUserManager.isBoundMobile()) {
                    LoginGuard(itemView.context).ensureMobileBound()
                } else {
                    clickListener?.onCardItemClick(
                        adapterPosition,
                        CardItemClickWhich.ACTION_NOTE_LIST_COMMENT_CLICK,
                        noteItemInfo
                    )
                }
            }
            // 105: share clicked
            itemView.findViewById<View>(R.id.view_bg_share).setOnClickListener {
                // Sharing has no login or mobile check, unlike commenting.
                clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_NOTE_LIST_SHARE_CLICK, noteItemInfo)
            }
            // 104: "more comments" clicked
            itemView.findViewById<AppCompatTextView>(R.id.tv_comment_more).setOnClickListener {
                clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_NOTE_LIST_COMMENT_MORE_CLICK, noteItemInfo)
            }

        }

        // 103: like state changed
        fun onPraiseChanged(noteItemInfo: NoteItemInfo, clickListener: ICardItemClickListener?) {
            // adapterPosition is read when the event fires, so it is the current position and can
            // be RecyclerView.NO_POSITION for a row already removed. The listener is called before
            // the count is redrawn, so any change it makes to countLike shows at once; unlike
            // bind, a zero count here is still passed to the formatter rather than cleared.
            clickListener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_NOTE_LIST_PRAISE_CLICK, noteItemInfo)
            itemView.findViewById<AppCompatTextView>(R.id.tv_praise_count).text =
                NumberFormatUtil.calculatePraiseNumAndShow(noteItemInfo.countLike.toLong(), "万")
        }
    }
}
