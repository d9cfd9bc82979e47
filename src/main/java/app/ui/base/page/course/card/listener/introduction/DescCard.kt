package app.ui.base.page.course.card.listener.introduction

import com.valvolin.common.model.CourseIntroductionModel

/**
 * description for card
 */
class DescCard(var model : CourseIntroductionModel? = null)
