/*
 * Shows a note's images in a nine-grid view and opens a full-screen preview when one is tapped.
 * The binder inflates the row, and bind reads the URLs from the card's NoteItemInfo, wraps each as
 * a PreViewInfo and hands the list to a NineGridViewClickAdapter. On a tap, PreviewLayoutHelper
 * runs on the grid first, then GPreviewBuilder starts PreviewActivity with the same list and the
 * tapped index.
 */
package app.note.state

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.PreviewLayoutHelper
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.model.WrapperImageModel
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.view.grid.NineGridImageLoader
import com.valvolin.common.view.grid.NineGridView
import com.valvolin.common.view.grid.NineGridViewClickAdapter
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 笔记图片
 */
class NoteImagesBinder : ItemViewBinder<NoteImagesCard, NoteImagesBinder.NoteImagesViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoteImagesViewHolder {
        val view = inflater.inflate(2131559081, parent, false)
        return NoteImagesViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteImagesViewHolder, noteImagesCard: NoteImagesCard) {
        holder.bind(noteImagesCard)
    }

    class NoteImagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The loader is set through NineGridView itself, not an instance, so every holder
            // created sets the shared loader again before any grid loads images.
            NineGridView.setImageLoader(NineGridImageLoader())
        }

        fun bind(card: NoteImagesCard) {
            val listImageUrl = card.info.listImageUrl

            // A null or empty list hides the grid and returns before a new adapter is assigned.
            if (listImageUrl.isNullOrEmpty()) {
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.GONE
                return
            }
            if (listImageUrl.size == 1) {
                // These three settings are applied only when the note has exactly one image.
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).isSquareSingleImage = false
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).singleImageRatio = 1f
                itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).isShowSingleImageByRatio = true
            }
            itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).visibility = View.VISIBLE
            val list = mutableListOf<PreViewInfo>()
            // Entries keep the order of listImageUrl, so the tapped index addresses the same image
            // in the preview list.
            listImageUrl.forEachIndexed { index, s ->
                val image = WrapperImageModel()
                image.image_url = s
                list.add(PreViewInfo(s, 2))
            }
            val adapter = NineGridViewClickAdapter(itemView.context, list)
            itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).adapter = adapter
            // The row must be attached when tapped: itemView.parent is cast with as, which throws
            // if the row has no parent.
            adapter.setINineGridViewListener { index, _, imageInfo ->
                PreviewLayoutHelper.layoutPreviews(
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout),
                    itemView.parent as ViewGroup,
                    itemView.findViewById<NineGridView>(R.id.vw_ninegrid_layout).columnCount,
                    imageInfo
                )
                // The row's context must be an Activity, or this cast throws before the preview
                // starts.
                val builder: GPreviewBuilder = GPreviewBuilder.from(itemView.context as Activity)
                builder.setData(list)
                    .setCurrentIndex(index)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .to(PreviewActivity::class.java)
                    .setUserFragment(PreviewFragment::class.java)
                    .start()
            }
        }

    }
}
