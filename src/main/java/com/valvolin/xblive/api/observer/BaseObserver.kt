/*
 * Holds observers through weak references, so registering does not keep a listener alive, and
 * subclasses iterate this shared list to dispatch events.
 */
package com.valvolin.xblive.api.observer

import java.lang.ref.WeakReference
import java.util.LinkedList

open class BaseObserver<T> {

    var listObservers = LinkedList<WeakReference<T>>()

    fun addObserver(l:T) {
        for (item in listObservers) {
            val observer = item.get()
            // Duplicates are detected by equals on live referents, and a collected referent never
            // matches.
            if (observer != null && observer == l) {
                return
            }
        }
        val weakReference = WeakReference(l)
        listObservers.add(weakReference)
    }

    fun clear() {
        listObservers.clear()
    }

    fun removeObserver(l:T) {
        val iter = listObservers.iterator()
        while (iter.hasNext()) {
            val ref = iter.next()
            val observer = ref.get()
            if (observer != null && observer == l) {
                iter.remove()
                // Stops at the first match, which is enough because addObserver keeps entries
                // unique.
                break
            }
        }
    }

}
