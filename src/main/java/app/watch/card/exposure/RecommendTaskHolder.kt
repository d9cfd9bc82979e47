/*
 * Wraps a read-only recommend task model field that is initialized to null.
 */
package app.watch.card.exposure

import com.valvolin.common.model.RecommendTaskModel

class RecommendTaskHolder {
    val recommendTask: RecommendTaskModel? = null
}
