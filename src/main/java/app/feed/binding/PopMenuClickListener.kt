package app.feed.binding

/**
 * Told which entry of a card's pop menu (PopMenuBottomSheetDialogFragment) was chosen.
 * menuType is one of PopMenuBottomSheetDialogFragment.MENU_*; isCollection is true when the
 * entry undoes a collection and is left false by the other entries.
 */
interface PopMenuClickListener {
    fun onMenuAction(position: Int, targetId: Long, type: Int, menuType: Int, isCollection: Boolean = false)
}
