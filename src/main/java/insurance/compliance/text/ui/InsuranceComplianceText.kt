package insurance.compliance.text.ui

/**
 * 文本模型
 */
class InsuranceComplianceText(var complianceString: String? = null)
