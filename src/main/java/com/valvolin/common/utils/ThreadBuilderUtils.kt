package com.valvolin.common.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work off the main thread on a shared pool.
 */
object ThreadBuilderUtils {
    private val pool: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun runThread(block: () -> Unit) {
        pool.execute(block)
    }
}
