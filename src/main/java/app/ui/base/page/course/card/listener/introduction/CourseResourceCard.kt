/*
 * Holds the product id, chapter id and free resource info for one course resource row. The
 * no-argument constructor leaves both ids at 0 and the resource null.
 */
package app.ui.base.page.course.card.listener.introduction

import com.valvolin.fq.model.FreeCourseResourceInfo

class CourseResourceCard {

    var productId = 0L
    var chapterId = 0L
    var resource: FreeCourseResourceInfo? = null

    constructor() : super()
    // sortOrder is accepted but not kept
    constructor(productId: Long, chapterId: Long, sortOrder: Int, resource: FreeCourseResourceInfo?) {
        this.productId = productId
        this.chapterId = chapterId
        this.resource = resource
    }
}
