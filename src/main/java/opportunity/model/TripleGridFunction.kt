/*
 * Left, middle and right grid function entries, each optional, mutable and null by default.
 */
package opportunity.model

import com.valvolin.common.model.XbGridFunctionInfo

class TripleGridFunction(var leftFunctionInfo: XbGridFunctionInfo? = null, var middleFunctionInfo: XbGridFunctionInfo? = null, var rightFunctionInfo: XbGridFunctionInfo? = null)
