/*
 * Receives share-info request outcomes from ShareInfoPresenter: one callback for a direct fetch,
 * tagged with a site id, and one for a preload, which hands back the caller's FragmentManager.
 */
package app.share

import com.valvolin.common.model.ShareRequestInfoResult
import com.valvolin.common.network.entity.StatusError
import androidx.fragment.app.FragmentManager

interface ShareInfoCallback {
    fun onGetShareInfoResult(
        isSuccess: Boolean,
        siteId: Int = 0,
        shareInfoResult: ShareRequestInfoResult? = null,
        statusError: StatusError? = null
    )

    fun onPreloadShareInfoResult(
        isSuccess: Boolean,
        manager: FragmentManager? = null,
        result: ShareRequestInfoResult? = null,
        statusError: StatusError? = null
    )
}
