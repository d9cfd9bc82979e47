/*
 * Data card holding an optional LastStudyModel for a study list.
 */
package app.study.card

import com.valvolin.common.model.LastStudyModel

data class LastStudyCard @JvmOverloads constructor(
    var lastStudyModel: LastStudyModel? = null
)
