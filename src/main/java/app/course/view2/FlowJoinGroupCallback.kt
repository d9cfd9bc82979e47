/*
 * Reports a user's group-join info without a request type; info and error default to null.
 */
package app.course.view2

import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.UserJoinGroupInfo

interface FlowJoinGroupCallback {

    fun onGetFlowUserJoinGroupResult(isSucc: Boolean, flowUserJoinGroupInfo: UserJoinGroupInfo? = null, statusError: StatusError? = null)

}
