package app.quarilix.group

import android.app.Application
import com.valvolin.common.model.QuariLixProductCodeData
import com.valvolin.common.model.QuariLixTabPageGroupInfo
import com.valvolin.common.model.QuariLixTabPageModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuariLixGroupManagerTest {

    private fun group(id: Long, type: Int, vararg codes: String) = QuariLixTabPageModel().apply {
        groupInfo = QuariLixTabPageGroupInfo(groupId = id, groupType = type)
        codes.forEach { watchDataList.add(QuariLixProductCodeData(productCode = it)) }
    }

    @Test
    fun assigningAProductRebuildsItsGroupsAndTheGroupsLists() {
        val system = group(1, QuariLixTabPageGroupInfo.SYSTEM_GROUP_TYPE, "A", "B")
        val seven = group(7, 2, "B")
        val nine = group(9, 2, "A")
        val manager = QuariLixGroupManager(1)
        manager.setModels(mutableListOf(system, seven, nine))

        val product = QuariLixProductCodeData(productCode = "A", groupIds = mutableListOf(1L, 9L))
        manager.assignProductToGroups(listOf(7L), product)

        assertEquals(listOf(1L, 7L), product.groupIds)
        assertEquals(listOf("A", "B"), seven.watchDataList.map { it.productCode })
        assertEquals(emptyList<String>(), nine.watchDataList.map { it.productCode })
        assertEquals(listOf("A", "B"), system.watchDataList.map { it.productCode })
        assertEquals(listOf(7L, 9L), manager.getGroups(false).map { it.groupId })
    }
}
