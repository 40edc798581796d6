package com.valletix.xs_evaluatekit.data

import com.valletix.xs_evaluatekit.EngineInitCallback

/**
 * 语音评测引擎初始化参数。
 *
 * 包含以下配置项：【服务器类型】、【评测类型】、【是否口语评测】、【用户标识】、
 * 【VAD 静音检测开关】、【前后 VAD 时长】及初始化回调。
 */
data class VoiceEngineParam @JvmOverloads constructor(
    /** 服务器类型 */
    var serverType: Int = 2,

    /** 评测类型 */
    var evalType: String = "",

    /** 是否口语评测 */
    var isOralEval: Boolean = false,

    /** 用户标识 */
    var userId: String = "",

    /** 是否启用 VAD 静音检测 */
    var useVad: Boolean = false,

    /** VAD 前端静音检测时长 */
    var frontVadTime: Long = 2000L,

    /** VAD 后端静音检测时长 */
    var backVadTime: Long = 2000L,

    /* ── 引擎初始化回调 ───────────────────────────────────────────── */

    /** 引擎初始化结果回调 */
    var engineInitCallback: EngineInitCallback? = null
) {
    /**
     * 重置所有参数：字符串置空，布尔值置 false，serverType 置 0，
     * VAD 时长恢复为 2000，回调置 null。
     */
    fun clear() {
        // Unlike the constructor default of 2, clear sets serverType to 0.
        serverType = 0
        evalType = ""
        isOralEval = false
        userId = ""
        useVad = false
        // VAD durations go back to the constructor default of 2000 rather than to zero.
        frontVadTime = 2000L
        backVadTime = 2000L
        // Dropping the callback releases whatever it holds, and clear callers will no longer get
        // init results.
        engineInitCallback = null
    }
}
