@file:JvmName("OpenBookManagerKt")

package com.renvatec.sdk.init.manager

import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.nb_tools.log.data.PrinterType

/**
 * Book and publish ids are attached to log output only in debug builds; release builds log with a
 * default PrinterType.
 */
fun BookInitialize.printerType(): PrinterType =
    if (BuildConfig.DEBUG) PrinterType(
        BuildConfig.DEBUG,
        this.engine_info?.bookId,
        this.engine_info?.publishBookid
    ) else PrinterType()
