/*
 * Reports whether opening a book worked: a description on success, or an SDKErrorCode on failure.
 */
package com.renvatec.sdk.callback

import com.renvatec.sdk.nb_tools.data.SDKErrorCode

interface OpenBookCallback {
    /**
     * 打开书本成功
     */
    fun onSuccess(description: String)

    /**
     * 打开书本失败
     */
    fun onFail(error: SDKErrorCode)
}
