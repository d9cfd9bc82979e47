/*
 * One questionnaire option with its stored value, display label and selection state.
 */
package com.valvolin.common.model

class QuestionnaireCategoryModel(
    var value: String? = null,
    var label: String? = null,
    var selected: Boolean = false,
)
