package com.valletix.sdk.evaluate

/**
 * @Description   : 创建/更新引擎回调
 */
interface EngineInitCallback {
    /**
     * 结果
     * @param success 引擎是否初始化成功
     * @param code 返回的code码，初始化成功不返回值
     * @param msg 返回的信息，初始化成功不返回值
     */
    fun onInitResult(success: Boolean, code: Int, msg: String?)
}
