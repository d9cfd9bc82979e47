/*
 * Carries one optional advertisement model for a card, null by default.
 */
package exercise.card

import com.valvolin.common.model.AdvertisementVO

data class ExercisesOperationCard (
    val advertisementVO: AdvertisementVO? = null
)
