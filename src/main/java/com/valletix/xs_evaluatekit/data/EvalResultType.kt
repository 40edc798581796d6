/*
 * Holds the string values that name the outcome of an evaluation.
 */
package com.valletix.xs_evaluatekit.data

object EvalResultType {
    const val SUCCESS = "success"
    const val EXCEPTION = "exception"
    const val CANCEL = "cancel"
    const val EXTINTERRUPT = "extinterrupt"
}
