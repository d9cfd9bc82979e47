/*
 * Page-level result callback. No parameter has a default, so every call spells out all four
 * values.
 */
package app.profile.view

import com.valvolin.common.model.ProfilePageModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface ProfilePageView {
    fun onGetPageDataResult(
        requestType: HttpRequestType?,
        isSuccess: Boolean,
        pageData: ProfilePageModel?,
        statusError: StatusError?,
    )
}
