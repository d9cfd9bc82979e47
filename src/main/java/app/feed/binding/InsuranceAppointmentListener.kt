/*
 * Reports an insurance appointment outcome; result defaults to 0 and the error to null.
 */
package app.feed.binding

import com.valvolin.common.network.entity.StatusError

interface InsuranceAppointmentListener {
    fun onInsuranceAppointmentResult(isSuccess: Boolean, result: Int = 0, statusError: StatusError? = null)
}
