package app.pagecache

import app.watch.group.WatchGroupManager
import com.valvolin.common.model.ProductRequestInfo

/**
 * The watchlists' shared state: one group manager for funds (watchlist type 1) and one for stocks
 * (type 2). The containers hand each manager their own group list; the group sheet, the settings
 * pages and the list pages change it through here, so every page shows the same groups.
 */
object WatchStateManager {
    private val fundManager = WatchGroupManager(1)
    private val stockManager = WatchGroupManager(2)

    fun fundGroupManager(): WatchGroupManager = fundManager

    fun stockGroupManager(): WatchGroupManager = stockManager

    // The callers reach the same two managers under these names too.
    fun fund() = fundManager
    fun stock() = stockManager
    fun fundInstance() = fundManager
    fun stockInstance() = stockManager
    // The group sheet takes getStockManager() for watchlist type 1 (funds) and getOtherManager()
    // for the other type (stocks).
    fun getOtherManager() = stockManager
    fun getStockManager() = fundManager
    fun getInstance() = this
    fun get() = this

    /**
     * Products whose follow was cancelled (isRemoveFromSystemGroupType true) or that were taken
     * out of a group (false) leave the groups of both watchlists that hold them.
     */
    fun refreshProducts(productList: List<ProductRequestInfo?>?, isRemoveFromSystemGroupType: Boolean) {
        val products = productList?.filterNotNull()
        fundManager.removeProducts(products, isRemoveFromSystemGroupType)
        stockManager.removeProducts(products, isRemoveFromSystemGroupType)
    }

    fun notifyWatchStateChanged(productList: List<ProductRequestInfo?>?, isRemoveFromSystemGroupType: Boolean) {
        refreshProducts(productList, isRemoveFromSystemGroupType)
    }
}
