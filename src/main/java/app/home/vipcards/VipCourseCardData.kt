/*
 * A mutable holder for one nullable course info, null by default.
 */
package app.home.vipcards

import com.valvolin.common.model.HomeVipCardsContentInfo

class VipCourseCardData(var courseInfo: HomeVipCardsContentInfo? = null)
