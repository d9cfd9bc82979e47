/*
 * Builds a DownloadViewModel with the given URL and symbol, for use with ViewModelProvider.
 */
package app.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DownloadViewModelFactory(val url: String, val symbol:String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(DownloadViewModel::class.java)) {
            return DownloadViewModel(url,symbol) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
