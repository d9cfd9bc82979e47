/*
 * Holds optional special-date info in the same shape as SpecialDateCard.
 */
package app.home.card

import com.valvolin.common.model.QuotationSpecialInfo

data class SpecialDateItem(val specialInfo: QuotationSpecialInfo? = null)
