/*
 * Mutable wrapper around one optional grid function entry, null by default.
 */
package opportunity.model

import com.valvolin.common.model.XbGridFunctionInfo

class SingleGridFunction(var functionInfo: XbGridFunctionInfo? = null)
