/*
 * Contract for suspending authentication with an OpenBookParam, plus a nullable user-id lookup.
 */
package com.renvatec.sdk.init.service

import com.renvatec.sdk.data.AuthResult
import com.renvatec.sdk.data.OpenBookParam

interface INBAuthService {

    suspend fun auth(param: OpenBookParam): AuthResult

    fun getUserId() : String?

}
