package app.client.core.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the listeners that registered here that an order was paid.
 */
object PaySuccessNotifier {

    fun interface Listener {
        fun onPaySuccess()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    fun notifyPaySuccess() {
        listeners.forEach { it.onPaySuccess() }
    }
}
