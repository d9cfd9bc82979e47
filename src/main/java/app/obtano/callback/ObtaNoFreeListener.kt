package app.obtano.callback

import com.valvolin.common.model.ObtaNoFreeInfo
import com.valvolin.common.network.entity.StatusError

/**
 * data is non-null only on success. statusError is set only when the server returned an error.
 */
interface ObtaNoFreeListener {
    fun onGetObtaNoFree(isSuccess: Boolean, data: ObtaNoFreeInfo? = null, statusError: StatusError? = null)
}
