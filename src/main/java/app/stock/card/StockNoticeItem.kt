/*
 * Wraps one stock notice for a list row; the notice may be null.
 */
package app.stock.card

import com.valvolin.common.model.StockNotice

class StockNoticeItem(val itemData: StockNotice? = null)
