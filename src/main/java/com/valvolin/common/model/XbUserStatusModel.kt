/*
 * Holds three nullable eligibility flags, and each is null when no value is given.
 */
package com.valvolin.common.model

class XbUserStatusModel(
    var canReceiveMember: Boolean? = null,
    var canReceiveCourse: Boolean? = null,
    var canAnswerQuestionnaire: Boolean? = null,
)
