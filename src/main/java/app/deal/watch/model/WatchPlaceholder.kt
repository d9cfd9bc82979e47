package app.deal.watch.model

/**
 * Holds no data; its type alone marks a placeholder entry.
 */
class WatchPlaceholder
