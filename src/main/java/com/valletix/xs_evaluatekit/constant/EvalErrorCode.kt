/*
 * Collects the integer error codes the evaluation kit reports, most with a remark on cause or
 * remedy. The 60000s cover the key, initialization and authentication, and the 70000s cover
 * resources, engine state, recording and storage. SERVER_ERROR_CODES groups values that come back
 * from the server.
 */
package com.valletix.xs_evaluatekit.constant

object EvalErrorCode {
    const val SS_NO_KEY = 60000 // 解决方案：没key，需获取key
    const val SS_NOT_RESOURCE_ZIP = 70000 // 解决方案：未找到资源包，检查资源包目录
    const val SS_SERVER_RESULT_ERROR = 70001 // 解决方案：服务请求结果错误(检查网络,检查key文件)
    const val SS_ENGINE_STOP_FAIL = 70002 // 解决方案：引擎停止后getResult前调用
    const val SS_ENGINE_CANCEL_FAIL = 70003 // 解决方案：引擎已经结束，无需再次调用cancel
    const val SS_RECORDER_START_FAIL = 70004 // 解决方案：录音机Start错误，未开启录制
    const val SS_NO_RECORD_AUTHORITY = 70006 // 解决方案：未获取录音权限
    const val SS_ENGINE_DELETE_FAIL = 70010 // 解决方案：删除文件失败（不影响正常功能）
    const val SS_FEED_AUDIO_DATA_FAIL = 70011 // 没有数据要发送
    const val SS_RECORD_AGAIN_LATER = 70012 // 稍后进行录音
    const val SS_SPACE_NOT_ENOUGH = 70013 // 内部存储不足
    const val SS_RESOURCE_UN_ZIP_ERROR = 70014 // 资源文件(res.zip)解压失败
    const val SS_RECORDER_CANCEL_FAIL = 70015 // 录音机未初始化或初始化失败， 也就是engine start失败
    /**
     * The 600xx values are declared among the 700xx ones, so declaration order does not follow
     * numeric order; match codes by value, not position.
     */
    const val SS_ENGINE_INIT_FAIL = 60001 // 解决方案：初始化错误，请重新初始化
    const val SS_ENGINE_REINITINT = 60002 // 解决方案：SDK已经初始化，请先反初始化SDK再进行初始化
    const val SS_CONFIG_NO_MATCH = 70016 // 该配置文件未注册，请联系技术支持
    const val SS_WARRANT_ID_TIME_OUT = 70017 // 签名已超时

    // 服务端返回常见错误
        // 签名错误（秘钥错误）
    const val SS_ENGINE_AUTHENTICATION_FAILURE = 60015

        // 功能未授权
    val SERVER_ERROR_CODES = intArrayOf(16385,
                                        16386,
                                        16387,
                                        16388,
                                        16389)

    // 扩展使用，自定义码
    const val MISSING_CORE_TYPE = 28700 // 解决方案：缺失coreType
    /**
     * MISSING_CORE_TYPE and CUSTOM_CODE_OVER_SIZE lie outside both the 60000 and 70000 ranges.
     */
    const val CUSTOM_CODE_OVER_SIZE = 30000
}
