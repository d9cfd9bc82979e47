package insurance.compliance.card.ui

/**
 * Holds no data; only its type identifies the item for InsuranceComplianceCardBinder.
 */
class InsuranceComplianceCard()
