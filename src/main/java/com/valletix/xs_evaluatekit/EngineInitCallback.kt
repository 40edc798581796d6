/*
 * Receives the result of engine initialization as a success flag, numeric code and message.
 */
package com.valletix.xs_evaluatekit

interface EngineInitCallback {
    fun onInitResult(success: Boolean, code: Int, msg: String)
}
