/*
 * Carries one optional, mutable index rating model, null by default.
 */
package app.rating.item

import com.valvolin.common.model.IndexRatingModel

class RatingDataHolder(var indexRating: IndexRatingModel? = null)
