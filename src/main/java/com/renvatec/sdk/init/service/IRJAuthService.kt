/*
 * Suspending auth contract that PdpSDKAuth loads lazily and calls whenever a request needs RJ
 * authentication.
 */
package com.renvatec.sdk.init.service

import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.OpenBookParam

interface IRJAuthService {
    /**
     * 鉴权书籍
     * @param param 书籍参数
     * @return 返回AuthResult
     */
    public suspend fun auth(param: OpenBookParam): AuthResult
}
