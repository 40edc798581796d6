/*
 * Holds two shared executors, created when the object is first used.
 */
package com.renvatec.sdk.nb_tools

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executors behind ioThread and background: one thread for database writes, so they run in
 * order, and a pool for other background work.
 */
object ExecutorFactory {
    /**
     * One thread runs the submitted tasks strictly in submission order.
     */
    val dbWritableExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Creates threads as needed and reuses idle ones, with no upper bound.
     */
    val backgroundExecutor: Executor = Executors.newCachedThreadPool()
}
