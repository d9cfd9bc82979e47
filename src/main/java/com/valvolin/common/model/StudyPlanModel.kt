package com.valvolin.common.model

/**
 * Study plan mission types that the app can show (the server's validType). The mission models
 * name two: "1" a live class (isLiveType) and "15" a mission whose reward is received by a click
 * (isClickReceiveType); missions of any other type are left out of the plan cards.
 */
object StudyPlanModel {

    @JvmField
    val MISSION_TYPE_STRING_LIST: List<String> = listOf("1", "15")
}
