/*
 * Contract for changing the auth configuration of a BookInitialize; it returns nothing.
 */
package com.renvatec.sdk.init.service

import com.renvatec.sdk.data.BookInitialize

interface IOpenBookConfigService {
    fun modifyBookAuthConfig(bookInitialize: BookInitialize)
}
