/*
 * A process-wide singleton that holds the tab page models and keeps them in step with a fresh
 * category list.
 */
package app.hotspot.presenter

import com.valvolin.common.model.HotspotCategory
import com.valvolin.common.model.HotspotTabPageModel

object HotspotCache {
    var tabPages: MutableList<HotspotTabPageModel>? = null


    /**
     * Rebuilds tabPages in the new category order and reuses the old model for a matching
     * categoryId, so its state survives; for example, tabs [A, B] with categories [B, C] become
     * [old B, new C]. Nothing changes while either list is null.
     */
    fun updateCategories(categories: List<HotspotCategory>?) {
        if (tabPages == null || categories == null) {
            return
        }
        val tmpMap = HashMap<Long, HotspotTabPageModel>()
        tabPages?.forEach {
            val category = it.hotspotCategory
            if (category != null) {
                tmpMap[category.categoryId] = it
            }
        }
        tabPages?.clear()
        for (category in categories) {
            val model = tmpMap[category.categoryId] ?: HotspotTabPageModel()
            model.hotspotCategory = category
            tabPages?.add(model)
        }
    }

    /**
     * Returns the index of the first model whose category id matches, or -1 when tabPages or
     * category is null or nothing matches.
     */
    fun indexOfCategory(category: HotspotCategory?): Int {
        if (tabPages == null) {
            return -1
        }
        tabPages?.forEachIndexed { index, model ->
            if (category != null && category.categoryId == model.hotspotCategory?.categoryId) {
                return index
            }
        }
        return -1
    }
}
