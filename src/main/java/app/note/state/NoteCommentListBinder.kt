/*
 * Renders one comment row (avatar, name, formatted time and text) from a NoteCommentListCard. The
 * binder inflates the row and hands each card to the holder's bind, which fills every field from
 * the comment or blanks them all when the card holds none.
 */
package app.note.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadAvatar
import com.valvolin.fq.R
import de.hdodenhof.circleimageview.CircleImageView
import com.drakeet.multitype.ItemViewBinder

class NoteCommentListBinder : ItemViewBinder<NoteCommentListCard, NoteCommentListBinder.NoteCommentListViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoteCommentListViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = inflater.inflate(2131559080, parent, false)
        return NoteCommentListViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteCommentListViewHolder, noteCommentListCard: NoteCommentListCard) {
        holder.bind(noteCommentListCard)
    }

    class NoteCommentListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: NoteCommentListCard) {
            // With a null comment the avatar and texts are cleared, so a recycled row keeps
            // nothing of the previous comment.
            card.comment?.run {
                val avatar: CircleImageView = itemView.findViewById(R.id.avatar)
                // The name is shown as given, with no userId fallback, unlike the comment previews
                // in NoteCommentCardBinder.
                avatar.loadAvatar(userUrl)
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = userName
                itemView.findViewById<AppCompatTextView>(R.id.tv_time).text = XbFormatUtil.getNoteTimeFormat(createdAt)
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text = commentContent
            } ?: run {
                // The cast to String? selects the String overload of loadAvatar, since a bare null
                // would not pick a single overload.
                itemView.findViewById<CircleImageView>(R.id.avatar).loadAvatar(null as String?)
                itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_time).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.tv_comment_content).text = ""
            }
        }
    }
}
