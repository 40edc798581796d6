package com.renvatec.sdk.nb_tools

import android.graphics.RectF
import com.fort.andJni.JniLib1770012953

/**
 * 移动并缩放RectF
 */
fun RectF.offSetAndMultiply(scale: Float): RectF = JniLib1770012953.cL(this,scale,2303) as RectF
