package app.course.card

/**
 * 由 StockCardBinder 展示的无字段Card
 */
class EmptyStockCard
