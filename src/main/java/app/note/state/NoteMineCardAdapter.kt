/*
 * Renders a NoteInfoCard as one RecyclerView row through a multitype ItemViewBinder.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes each card to the holder's
 * bindCard, which fills the avatar, name, time, content and two status icons from the card's info.
 * Views are looked up by id on every bind, not cached in the holder. Strings and colors come from
 * one R class and view ids from another, so both imports must stay.
 */
package app.note.state

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.loadAvatar
import com.valvolin.fq.R.id
import de.hdodenhof.circleimageview.CircleImageView
import com.drakeet.multitype.ItemViewBinder

class NoteMineCardAdapter: ItemViewBinder<NoteInfoCard, NoteMineCardAdapter.ViewHolder>() {

    class ViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {

        /**
         * Reads everything from card.info, and when that is null no view is touched at all.
         */
        fun bindCard(card: NoteInfoCard) {
            val noteItem = card.info
            if(noteItem != null){
                val avatarImage = itemView.findViewById<CircleImageView>(id.avatar)
                avatarImage.loadAvatar(noteItem.userUrl)
                val nameStr = noteItem.userName?:""
                // A null userName becomes "" and takes this branch too, so the name falls back to
                // the formatted default_username_display string built from userId.
                if(nameStr.isEmpty()){
                    itemView.findViewById<AppCompatTextView>(id.tv_name).text = itemView.context.getString(R.string.default_username_display, noteItem.userId.toString())
                }else{
                    itemView.findViewById<AppCompatTextView>(id.tv_name).text = noteItem.userName
                }
                itemView.findViewById<AppCompatTextView>(id.tv_time).text = XbFormatUtil.getNoteTimeFormat(noteItem.createdAt)
                val featuredIcon = itemView.findViewById<AppCompatImageView>(id.iv_featured)
                // GONE rather than INVISIBLE, so a note that is not featured leaves no empty gap
                // where the icon would be.
                featuredIcon.visibility = if(noteItem.isFeatured()) View.VISIBLE else View.GONE

                // An audit-rejected note gets the xbc_g4 text color and a visible reject icon
                // below, and any other note gets xbc_g2 with the icon gone; both must be set each
                // time because rows are reused.
                itemView.findViewById<AppCompatTextView>(id.tv_note_desc).setTextColor(ContextCompat.getColor(
                    itemView.context, if(noteItem.isAuditReject()) R.color.xbc_g4 else R.color.xbc_g2))
                itemView.findViewById<AppCompatTextView>(id.tv_note_desc).text = noteItem.content

                itemView.findViewById<ImageView>(id.iv_reject).visibility = if(noteItem.isAuditReject()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // item layout of the user's own note
        val childView =
            inflater.inflate(2131559082, parent, false)
        return ViewHolder(childView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NoteInfoCard) {
        holder.bindCard(item)
    }
}
