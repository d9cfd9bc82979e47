/*
 * Mutable holder of an optional IpoCalender that IpoCalendarCardBinder renders.
 */
package app.quotation.card.binder

import com.valvolin.common.model.IpoCalender

class IpoCalendarCard(
    var ipoCalender: IpoCalender? = null
)
