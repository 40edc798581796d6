@file:JvmName("OpenBookManagerKt")

package com.renvatec.sdk.init.manager

import com.renvatec.sdk.data.BookInitialize
import com.renvatec.sdk.nb_tools.log.data.PrinterType

/**
 * 人教引擎的书本日志走人教打印机，其他书本走 OTHER
 */
fun BookInitialize.printerType(): PrinterType =
    if (this.engine_info?.engineType == "engine_sdk_renjiao") PrinterType.PDP_RJ else PrinterType.OTHER
