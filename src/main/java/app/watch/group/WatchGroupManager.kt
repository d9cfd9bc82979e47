package app.watch.group

import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.WatchTabPageModel
import com.valvolin.common.model.EventBusWatchGroupChange
import com.valvolin.common.model.ProductRequestInfo
import org.greenrobot.eventbus.EventBus

/**
 * Holds the group tabs of one watchlist type and posts EventBus change events tagged with that
 * type. While no model list is set, most operations do nothing.
 */
class WatchGroupManager(private val watchlistType: Int) {

    private var models: MutableList<WatchTabPageModel>? = null

    fun addGroup(add:WatchTabPageGroupInfo?){
        // With no list set, nothing is added and no event is posted.
        models?:return
        models?.add(
            WatchTabPageModel().apply { groupInfo = add }
        )
        // 1: group added
        EventBus.getDefault().post(EventBusWatchGroupChange(1, watchlistType, groupInfo = add))
    }

    fun removeGroup(delete:WatchTabPageGroupInfo?){
        delete?:return
        var index = -1
        // The loop does not stop at a match. If group ids repeat, only the last match is removed.
        models?.forEachIndexed { i, model ->
            if (delete.groupId == model.groupInfo?.groupId) {
                index = i
            }
        }
        if (index >= 0) {
            // The event carries the index the group held before it was removed.
            models?.removeAt(index)
            // 2: group removed at index
            EventBus.getDefault().post(EventBusWatchGroupChange(2, watchlistType, index, groupInfo = delete))
        }
    }

    fun indexOfGroup(delete: WatchTabPageGroupInfo?): Int{
        models?:return -1
        models?.forEachIndexed { i, model ->
            if (delete != null && delete.groupId == model.groupInfo?.groupId) {
               return i
            }
        }
        return -1
    }

    fun findSystemGroup():WatchTabPageGroupInfo? {
        // Returns the first system group only. Models without group info never match.
        return models?.find { true == it.groupInfo?.isSystemGroupType() }?.groupInfo
    }

    fun getGroups(showAll: Boolean):List<WatchTabPageGroupInfo>{
        val list = ArrayList<WatchTabPageGroupInfo>()
        models?.forEach {
            val info = it.groupInfo ?: return@forEach
            // Entries without group info are always dropped. System groups are dropped only when
            // showAll is false.
            if (!showAll && info.isSystemGroupType()) return@forEach
            list.add(info)
        }
        return list
    }


    fun removeProducts(newValue: List<ProductRequestInfo>?, isRemoveFromSystemGroupType: Boolean) {
        // Returns on a null or empty list. This method never posts an event.
        newValue.isNullOrEmpty() && return
        newValue?.forEach {
            val productCode = it?.productCode.takeIf { !it.isNullOrBlank() } ?: return@forEach
            getModels()?.forEach {
                var intValue = it.watchDataList.indexOfFirst {data -> data.productCode == productCode }
                if(intValue < 0){
                    return@forEach
                }
                // With the flag set, only system groups lose the product. Otherwise every group
                // holding it does, but only its first matching entry.
                if(isRemoveFromSystemGroupType && it.groupInfo?.isSystemGroupType() != true){
                    return@forEach
                }
                it.watchDataList?.removeAt(intValue)
            }
        }
    }

    fun updateGroups(list: List<WatchTabPageGroupInfo>?) {
        if(null == models || list == null){
            return
        }
        // Existing models are reused by group id so their watch lists survive, and the last model
        // wins if ids repeat. Groups missing from the list are dropped, and an empty list clears
        // them all.
        val savedGroups = HashMap<Long, WatchTabPageModel>()
        models?.forEach {
            val groupInfo = it.groupInfo ?: return@forEach
            savedGroups[groupInfo.groupId] = it
        }
        models?.clear()
        list.forEach {
            val value = savedGroups[it.groupId] ?: WatchTabPageModel()
            // Unlike setGroups, a reused model takes the new group info.
            value.groupInfo = it
            getModels()?.add(value)
        }
    }

    fun getModels(): MutableList<WatchTabPageModel>? {
        return models
    }

    fun setModels(models: MutableList<WatchTabPageModel>?) {
        this.models = models
    }

    fun setGroups(list: List<WatchTabPageGroupInfo>?) {
        // Unlike updateGroups, an empty list leaves the groups untouched.
        if (list.isNullOrEmpty()) return
        val savedGroups = HashMap<Long, WatchTabPageModel>()
        models?.forEach {
            val groupInfo = it.groupInfo ?: return@forEach
            savedGroups[groupInfo.groupId] = it
        }
        // The reload event is still posted when no list is set.
        models?.clear()
        list.forEach {
            // A reused model keeps its old group info. Only new groups take the given one.
            val value = savedGroups[it.groupId] ?: WatchTabPageModel().apply { this.groupInfo = it }
            getModels()?.add(value)
        }

        // 5: groups reloaded
        EventBus.getDefault().post(EventBusWatchGroupChange(5, watchlistType))
    }

    fun renameGroup(groupInfo: WatchTabPageGroupInfo?, newName: String?) {
        groupInfo ?: return
        if(newName.isNullOrBlank()) return
        // Both the passed object and any model with the same id are renamed, since they may be
        // separate instances. The event is posted even if none match.
        groupInfo.groupName = newName
        models?.forEach {
            if (groupInfo.groupId == it.groupInfo?.groupId) {
                it.groupInfo?.groupName = newName
            }
        }
        // 4: group renamed
        EventBus.getDefault().post(EventBusWatchGroupChange(4, watchlistType, groupInfo = groupInfo))
    }

    fun assignProductToGroups(groupIds: List<Long>?, productToWatch: WatchProductCodeData?) {
        productToWatch ?: return
        if (null == productToWatch.groupIds) {
            productToWatch.groupIds = ArrayList()
        }
        productToWatch.groupIds?.clear()
        // The product's group ids are rebuilt as the system group first, then the chosen ids. For
        // example, system 1 with choices [7, 9] gives [1, 7, 9].
        val systemType = findSystemGroup()
        systemType?.let { productToWatch.groupIds?.add(it.groupId) }
        if (!groupIds.isNullOrEmpty()) {
            productToWatch.groupIds?.addAll(groupIds)
        }

        models?.forEach {
            val groupInfo = it.groupInfo ?: return@forEach
            // This never changes the system group's watch list.
            if(groupInfo.isSystemGroupType()) return@forEach
            var shouldContains = groupIds?.contains(groupInfo.groupId) == true
            var index = it.watchDataList.indexOfFirst { data -> productToWatch.productCode == data.productCode }
            if(shouldContains) {
                // Chosen groups get the product at the front if it is absent, and all other groups
                // lose it. Null or empty ids therefore remove it from every non-system group.
                if (index < 0) it.watchDataList.add(0, productToWatch)
            } else {
                if (index >= 0) it.watchDataList.removeAt(index)
            }
        }

        // 3: product assigned to groups
        EventBus.getDefault().post(EventBusWatchGroupChange(3, watchlistType, watchProductCodeData = productToWatch, groupIds = groupIds as MutableList<Long>?))
    }
}
