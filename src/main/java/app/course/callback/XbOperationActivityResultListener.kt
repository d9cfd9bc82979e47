/*
 * Declares the callback for the operation activity request, reporting success and either an
 * XbOperationActivityModel or a StatusError.
 */
package app.course.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.XbOperationActivityModel

interface XbOperationActivityResultListener {

    fun onGetXbOperationActivityResult(isSucc: Boolean, model: XbOperationActivityModel? = null,
                                       statusError: StatusError? = null)
}
