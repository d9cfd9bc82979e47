/*
 * Mutable holder for a teacher's display data: user info, fans-group text and link, numeric and
 * text score, follow status, live summary.
 */
package com.valvolin.common.model

class TeacherModel(
    var userInfo: XbUser? = null,
    var showFansGroup: Boolean = false,
    var fansGroupText: String? = null,
    var fansGroupLink: String? = null,
    var moment: String? = null,
    var isHighLight: Boolean = false,
    var score: Double? = null,
    var scoreStr: String? = null,
    var followStatus: Int = 0,
    var liveSummary: String? = null
)
