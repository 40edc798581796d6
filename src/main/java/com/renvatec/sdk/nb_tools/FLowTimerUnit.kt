/*
 * Holds optional start, tick and finish callbacks, each null until assigned.
 */
package com.renvatec.sdk.nb_tools

class FLowTimerUnit {

    var onStart: (() -> Unit)? = null

    var onTick: ((Long) -> Unit)? = null

    var onFinish: (() -> Unit)? = null

}
