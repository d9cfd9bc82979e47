package app.deal.watch.drag

import com.drakeet.multitype.MultiTypeAdapter
import com.valvolin.common.view.recyclerview.touchhelper.ItemTouchHelperAdapter
import java.util.Collections

/**
 * The cards of a watch-list setting page (products or groups) whose rows the user reorders by dragging:
 * a move reorders [cardList] itself, which the page later reads to send the new order.
 */
class ProductSettingMultiTypeAdapter(
    private val cardList: MutableList<Any>,
    @Suppress("UNUSED_PARAMETER") owner: DragMarker
) : MultiTypeAdapter(cardList), ItemTouchHelperAdapter {

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition !in cardList.indices || toPosition !in cardList.indices) return
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(cardList, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(cardList, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        if (position !in cardList.indices) return
        cardList.removeAt(position)
        notifyItemRemoved(position)
    }
}
