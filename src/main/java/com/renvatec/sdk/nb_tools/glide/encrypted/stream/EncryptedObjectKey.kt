/*
 * Lets Glide cache decrypted images per book and url: equals, hashCode and the disk-cache digest
 * all come from one bookId/url string, so they always agree.
 */
package com.renvatec.sdk.nb_tools.glide.encrypted.stream

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Cache key of an encrypted image: its book and its url.
 */
class EncryptedObjectKey(private val encryptedUrl: EncryptedUrl) : Key {

    private val id: String
        get() = "${encryptedUrl.bookId}/${encryptedUrl.url}"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is EncryptedObjectKey && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
