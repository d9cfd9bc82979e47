/*
 * Wraps a read-only receive task model field that is initialized to null.
 */
package app.watch.card.exposure

import com.valvolin.common.model.ReceiveTaskModel

class ReceiveTaskHolder {
    val receiveTask: ReceiveTaskModel? = null
}
