@file:JvmName("FillPageTypeKt")

package com.renvatec.sdk.bookreader.constant


/**
 * 中间和尾页
 * @return Boolean true 表示中间和尾页
 */
val FillPageType.isMiddleOrEnd: Boolean
    get() = this == FillPageType.MIDDLE || this == FillPageType.END

/**
 * 是否是开始页
 * @return Boolean true 表示开始页
 */
val FillPageType.isStartPage: Boolean
    get() = this == FillPageType.START
