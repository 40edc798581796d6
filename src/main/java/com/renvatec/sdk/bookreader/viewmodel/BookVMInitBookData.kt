/*
 * Collects "init_info" pairs from the event bus and hands each one to the authorization-refreshing
 * collector.
 */
package com.renvatec.sdk.bookreader.viewmodel

import com.renvatec.sdk.nb_tools.FlowBus

internal class BookVMInitBookData(private val vm: BookVM) {
    suspend fun run() {
        FlowBus.asFlow("init_info", Pair::class.java)
            .collect(BookVMInitBookDataCollector(vm))
    }
}
