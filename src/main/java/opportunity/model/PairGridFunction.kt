/*
 * Mutable pair of optional grid function entries, both null by default.
 */
package opportunity.model

import com.valvolin.common.model.XbGridFunctionInfo

class PairGridFunction(var leftFunctionInfo: XbGridFunctionInfo? = null, var rightFunctionInfo: XbGridFunctionInfo? = null)
