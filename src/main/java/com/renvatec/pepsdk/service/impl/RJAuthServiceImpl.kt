/*
 * Hands each book-opening authentication request to the shared RJService instance and returns its
 * result unchanged.
 */
package com.renvatec.pepsdk.service.impl

import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.OpenBookParam
import com.renvatec.sdk.init.service.IRJAuthService

/**
 * 鉴权
 */
class RJAuthServiceImpl : IRJAuthService {

    override suspend fun auth(param: OpenBookParam): AuthResult {
        return RJService.getInstance().auth(param)
    }
}
