/*
 * Card that passes 14 to BaseCard and holds an optional rating.
 */
package app.stock.card

import com.valvolin.common.model.IndexRatingModel

class IndexRatingCard(var rating: IndexRatingModel? = null) : BaseCard(14)
