/*
 * Open base type carrying one optional, mutable index rating model, null by default.
 */
package app.rating.item

import com.valvolin.common.model.IndexRatingModel

open class RatingHolder(var indexRating: IndexRatingModel? = null)
