/*
 * Wraps AtomicInteger as a counter whose decrement never goes below zero.
 */
package com.renvatec.sdk.nb_tools.download.utils

import java.util.concurrent.atomic.AtomicInteger

class SafeAtomicInteger {
    private lateinit var atomicInteger: AtomicInteger

    constructor() {
        atomicInteger = AtomicInteger()
    }

    constructor(initialValue: Int) {
        atomicInteger = AtomicInteger(initialValue)
    }

    fun get(): Int =
        atomicInteger.get()

    fun set(newValue: Int) {
        atomicInteger.set(newValue)
    }

    fun incrementAndGet(): Int =
        atomicInteger.incrementAndGet()

    fun decrementAndGet(): Int {
        while (true) {
            val current = atomicInteger.get()

            // At zero or below it returns 0 and leaves the value, so a set(-2) stays -2.
            if (current <= 0) {
                return 0
            }
            // Fails when another thread changed the value since the read; the loop then rereads.
            if (atomicInteger.compareAndSet(current, current - 1)) {
                return current - 1
            }
        }
    }
}
