/*
 * Each printer takes its delegate from NBLogger once, when it is constructed, and forwards every
 * Printer call to that delegate.
 */
package com.renvatec.sdk.nb_tools.log

import com.orhanobut.logger.Printer

/**
 * Printers of the big-data and tool modules: they write through the console printer under their
 * own tag.
 */
class BigDataPrinter(tag: String?) : Printer by NBLogger.t(null, null).t(tag)

class MoudleToolPrinter(tag: String?) : Printer by NBLogger.t(null, null).t(tag)
