/*
 * Builds a StockPresenter from the given symbol, category and groupId for ViewModelProvider, and
 * rejects any other requested class.
 */
package i.v.c.d.z0.p

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StockPresenterFactory(private val symbol: String, private val category: Int, private val groupId: String?) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Supertypes such as ViewModel also pass this check.
        if (modelClass.isAssignableFrom(StockPresenter::class.java)){
            @Suppress("UNCHECKED_CAST")
            return StockPresenter(symbol, category, groupId) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
