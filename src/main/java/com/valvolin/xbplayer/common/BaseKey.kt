/*
 * Recycles keys: get() reuses a pooled key or makes one through create(), and offer() returns it.
 */
package com.valvolin.xbplayer.common

import java.util.ArrayDeque

abstract class BaseKey<T> {

    private val keyPool: ArrayDeque<T> = ArrayDeque()

    fun get(): T? {
        return keyPool.poll() ?: create()
    }

    fun offer(key: T) {
        keyPool.offer(key)
    }

    abstract fun create(): T
}
