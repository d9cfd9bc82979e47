/*
 * Wraps a nullable TeacherModel with an order index that defaults to 0.
 */
package search.result.card

import com.valvolin.common.model.TeacherModel

class SearchTeacherItem(var teacher: TeacherModel? = null, var orderIndex: Int = 0)
