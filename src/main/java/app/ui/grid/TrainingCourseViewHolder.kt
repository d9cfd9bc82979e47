/*
 * Subclass of the training course card ViewHolder that adds no members; its only constructor is
 * protected.
 */
package app.ui.grid

import android.view.View
import com.valvolin.fq.pageui.main.card.MainTabTrainingCourseCardViewBinder

class TrainingCourseViewHolder protected constructor() : MainTabTrainingCourseCardViewBinder.ViewHolder(
    null as View
) {
}
