/*
 * Wraps optional special-date info; SpecialDateBinder blanks the date texts when it is null.
 */
package app.home.card

import com.valvolin.common.model.QuotationSpecialInfo

data class SpecialDateCard(val specialInfo: QuotationSpecialInfo? = null)
