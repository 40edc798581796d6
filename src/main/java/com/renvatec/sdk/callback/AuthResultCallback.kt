package com.renvatec.sdk.callback

/**
 * 购买成功结果回调
 */
interface AuthResultCallback {

    /**
     * 购买成功
     * @param bookId book id
     * @param isBuy true 之前就购买，false表示当前正常购买
     */
    fun success(bookId: String, isBuy: Boolean)

    /**
     * 购买失败
     * @param bookId book id
     */
    fun fail(bookId: String, t: Throwable)
}
