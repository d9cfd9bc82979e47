package insurance.compliance.text.ui

import com.valvolin.common.model.XbGridFunctionInfo

/**
 * 保险更多功能模型
 */
class GridFunctionItem(var insuranceMoreFunction: XbGridFunctionInfo? = null)
