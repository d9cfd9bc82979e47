/*
 * A questionnaire with a title, a description and a list of selectable options.
 */
package com.valvolin.common.model

class QuestionnaireModel(
    var title: String? = null,
    var description: String? = null,
    var options: MutableList<QuestionnaireCategoryModel>? = null,
)
