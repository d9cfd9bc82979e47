/*
 * Groups a required valuation result with optional member info and guide; open for subclassing.
 */
package opportunity.model

import com.valvolin.common.model.MemberGuideModel
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.model.UserMemberInfo

open class ValuationMemberBundle(var valuationInfo: StockDailyReportValuationResult, var memberInfo: UserMemberInfo? = null, var memberGuide: MemberGuideModel? = null)
