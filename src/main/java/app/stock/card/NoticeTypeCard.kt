/*
 * A card holding a list of notice types and the one currently chosen, passing 8 to QuoteCardBase.
 */
package app.stock.card

import com.valvolin.common.model.NoticeType

class NoticeTypeCard(
  var itemData:List<NoticeType>? = null,
  var currentType:NoticeType? = null,
) : QuoteCardBase(8)
