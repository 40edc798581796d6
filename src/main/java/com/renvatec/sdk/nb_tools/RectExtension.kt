package com.renvatec.sdk.nb_tools

import android.graphics.RectF

/**
 * 移动并缩放RectF
 */
fun RectF.offSetAndMultiply(scale: Float): RectF = RectF(left * scale, top * scale, right * scale, bottom * scale)
