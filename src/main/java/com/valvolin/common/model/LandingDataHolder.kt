/*
 * Pairs landing data with questionnaire categories. isDataSuccess is true only when the containers
 * are non-null and non-empty.
 */
package com.valvolin.common.model

class LandingDataHolder(
        var landingContainersModel: LandingModel? = null,
        var questionnaireList: List<QuestionnaireCategoryModel>? = null
) {
    fun isDataSuccess(): Boolean {
        return landingContainersModel?.containers?.isNotEmpty() == true
    }
}
