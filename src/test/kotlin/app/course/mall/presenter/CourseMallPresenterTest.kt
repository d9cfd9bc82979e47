package app.course.mall.presenter

import app.course.callback.CourseMallResultListener
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.CourseDisplayInfoListModel
import com.valvolin.fq.model.CourseMallDataHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CourseMallPresenterTest {

    private val results = mutableListOf<Pair<Boolean, CourseMallDataHolder?>>()
    private val presenter = CourseMallPresenter(object : CourseMallResultListener {
        override fun onGetCourseTabPageDataResult(requestType: HttpRequestType?, isSucc: Boolean,
                                                  courseTabPageData: CourseMallDataHolder?, statusError: StatusError?) {
            results.add(isSucc to courseTabPageData)
        }
    })

    @Test
    fun reportsOnceBothAnswerAndSuccessComesFromTheHeldLists() {
        val hot = CourseDisplayInfoListModel()
        presenter.onGetCourseHotViewResult(true, hot, null)
        assertEquals(0, results.size)
        presenter.onGetCourseBoutiqueViewResult(false, null, StatusError())
        // one list is enough; the second answer of a side is dropped until the next reset
        presenter.onGetCourseHotViewResult(true, null, null)
        assertEquals(1, results.size)
        assertEquals(true, results[0].first)
        assertSame(hot, presenter.dataHolder.hotCourseList)

        presenter.resetLoadState()
        presenter.dataHolder.resetMainData()
        presenter.onGetCourseBoutiqueViewResult(false, null, null)
        presenter.onGetCourseHotViewResult(false, null, null)
        assertEquals(listOf(true, false), results.map { it.first })
    }
}
