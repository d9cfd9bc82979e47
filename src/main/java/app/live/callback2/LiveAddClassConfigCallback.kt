/*
 * Declares the result callback for a live add-class config request; the config and the error
 * default to null.
 */
package app.live.callback2

import com.valvolin.common.model.LiveAddClassConfig
import com.valvolin.common.network.entity.StatusError

interface LiveAddClassConfigCallback {
    fun onGetLiveAddClassConfigResult(
        isSuccess: Boolean,
        liveAddClassConfig: LiveAddClassConfig? = null,
        statusError: StatusError? = null
    )
}
