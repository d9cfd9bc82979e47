/*
 * List item wrapping the optional CourseDisplayInfo that TrainingCardBinder renders.
 */
package course.excellent.card

import com.valvolin.fq.model.CourseDisplayInfo

class TrainingCard(var trainingCamp:CourseDisplayInfo? = null,index: Int = 0)
