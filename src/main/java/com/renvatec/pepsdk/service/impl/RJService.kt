/*
 * A single lazily created RJService forwards auth requests to its own PepAuthRepository; auth
 * suspends until the repository returns an AuthResult.
 */
package com.renvatec.pepsdk.service.impl

import com.renvatec.pepsdk.repository.PepAuthRepository
import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.OpenBookParam

/**
 * 人教鉴权服务，鉴权请求由 PepAuthRepository 完成
 */
class RJService private constructor() {

    private val repository = PepAuthRepository()

    suspend fun auth(param: OpenBookParam): AuthResult = repository.auth(param)

    companion object {
        private val service by lazy { RJService() }

        fun getInstance(): RJService = service
    }
}
