package app.stock.card

/** The stock analysis cards of this package name their base QuoteCardBase as BaseCard. */
typealias BaseCard = QuoteCardBase
