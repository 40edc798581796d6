/*
 * Chooses where a log line goes. On each call, t maps a PrinterType to a printer, and BIGDATA and
 * MOUDLE_TOOL printers are built anew each time. Every other case uses one lazily created console
 * printer, which receives the adapters added by addConsoleAdapter.
 */
package com.renvatec.sdk.nb_tools.log

import com.renvatec.sdk.nb_tools.log.data.PrinterType
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Printer

object NBLogger {
    private val consolePrinter: Printer by lazy {
        PDPLoggerPrinter()
    }

    fun addConsoleAdapter(adapter: LogAdapter) {
        consolePrinter.addAdapter(adapter)
    }

    fun partyLogKeyMsg(message: String?) {
    }

    var externalPrinter: Printer? = null

    fun t(type: PrinterType?, tag: String?): Printer = when (type) {
        PrinterType.BIGDATA -> BigDataPrinter(tag)
        PrinterType.MOUDLE_TOOL -> MoudleToolPrinter(tag)
        // Uses externalPrinter when one is set, otherwise the console printer.
        PrinterType.EXTERNAL -> externalPrinter ?: consolePrinter
        else -> consolePrinter
    }

}
