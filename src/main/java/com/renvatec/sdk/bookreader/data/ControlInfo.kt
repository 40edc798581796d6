/*
 * Holds one control area's edges, id, related object data and a string detail map, passing id,
 * left, top, right and bottom, in that order, to BaseElementInfo. The like fields and digitalScore
 * are kept out of JSON, so reading a page restores their defaults.
 */
package com.renvatec.sdk.bookreader.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 控制模块、音轨控制按钮信息
 * @property control_left Float
 * @property control_right Float
 * @property control_top Float
 * @property control_bottom Float
 * @property control_id Int
 */
@JsonClass(generateAdapter = true)
data class ControlInfo(
    var control_left: Float = 0F,
    var control_right: Float = 0F,
    var control_top: Float = 0F,
    var control_bottom: Float = 0F,
    var control_id: Int = 0,
    var rel_object_id: String? = null,
    var rel_object_type: String? = null,
    var control_type: String? = null,
    @Json(ignore = true) var isLike: Boolean = false, // true代表喜欢，false代表未点赞
    @Json(ignore = true) var likeNum: Int = 0, // 点赞数
    @Json(ignore = true) var digitalScore: Int = 0,
    var control_detail: MutableMap<String, String>? = null,
) : BaseElementInfo(control_id, control_left, control_top, control_right, control_bottom) {

    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy starts false.
     */
    private var isMakeAnimator: Boolean = false

    /**
     * 获取属性
     * @return String?
     */
    fun getDetail(key: String): String? = control_detail?.get(key)

    /**
     * This class has no method that clears the flag once it is set.
     */
    fun makeAnimator() {
        isMakeAnimator = true
    }

    fun isMakeAnimator(): Boolean = isMakeAnimator
}
