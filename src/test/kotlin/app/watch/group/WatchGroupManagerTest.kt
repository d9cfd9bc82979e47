package app.watch.group

import android.app.Application
import com.valvolin.common.model.WatchProductCodeData
import com.valvolin.common.model.WatchTabPageGroupInfo
import com.valvolin.common.model.WatchTabPageModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WatchGroupManagerTest {

    private fun group(id: Long, type: Int, vararg codes: String) = WatchTabPageModel().apply {
        groupInfo = WatchTabPageGroupInfo(groupId = id, groupType = type)
        codes.forEach { watchDataList.add(WatchProductCodeData(productCode = it)) }
    }

    @Test
    fun assigningAProductRebuildsItsGroupsAndTheGroupsLists() {
        val system = group(1, WatchTabPageGroupInfo.SYSTEM_GROUP_TYPE, "A", "B")
        val seven = group(7, 2, "B")
        val nine = group(9, 2, "A")
        val manager = WatchGroupManager(1)
        manager.setModels(mutableListOf(system, seven, nine))

        val product = WatchProductCodeData(productCode = "A", groupIds = mutableListOf(1L, 9L))
        manager.assignProductToGroups(listOf(7L), product)

        assertEquals(listOf(1L, 7L), product.groupIds)
        assertEquals(listOf("A", "B"), seven.watchDataList.map { it.productCode })
        assertEquals(emptyList<String>(), nine.watchDataList.map { it.productCode })
        assertEquals(listOf("A", "B"), system.watchDataList.map { it.productCode })
        assertEquals(listOf(7L, 9L), manager.getGroups(false).map { it.groupId })
    }
}
