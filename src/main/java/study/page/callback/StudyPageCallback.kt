/*
 * Receives the outcome of a study page load: the request type, a success flag, and either the
 * loaded data or the error.
 */
package study.page.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.StudyPageDataHolder

interface StudyPageCallback {
    fun onGetStudyPageDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        studyPageDataHolder: StudyPageDataHolder? = null,
        statusError: StatusError? = null
    )
}
