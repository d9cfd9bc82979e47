/*
 * Card wrapping an optional, reassignable LiveStateModel that is null by default.
 */
package course.tab.card

import com.valvolin.common.model.LiveStateModel

class LiveStateCard(
    var liveStateModel: LiveStateModel? = null
)
