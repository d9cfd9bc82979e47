/*
 * Pairs an optional ImportantNotice with a left string and a category code, which defaults to 1
 * and is 2 for the alert case; the companion getters return these same constants.
 */
package app.stock.card

import com.valvolin.common.model.ImportantNotice

class NoticeEntry(
    var notice: ImportantNotice? = null,
    var left: String = "",
    var category: Int = CATEGORY_DEFAULT
) {
    companion object {
        const val CATEGORY_DEFAULT = 1
        const val CATEGORY_ALERT = 2

        fun getCategoryAlert(): Int {
            return CATEGORY_ALERT
        }

        fun getCategoryDefault(): Int {
            return CATEGORY_DEFAULT
        }
    }


}
