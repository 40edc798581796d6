@file:JvmName("FillPageTypeKt")

package com.renvatec.sdk.bookreader.constant

import com.fort.andJni.JniLib1770012953

/**
 * 中间和尾页
 * @return Boolean true 表示中间和尾页
 */
val FillPageType.isMiddleOrEnd: Boolean
    get() = JniLib1770012953.cZ(this, 100)

/**
 * 是否是开始页
 * @return Boolean true 表示开始页
 */
val FillPageType.isStartPage: Boolean
    get() = JniLib1770012953.cZ(this, 101)
