/*
 * Pairs an encrypted file with the key that decrypts it.
 */
package com.renvatec.sdk.nb_tools.glide.encrypted.file

import java.io.File

data class EncryptFile(val file: File, val key: String)
