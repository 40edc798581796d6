package com.renvatec.sdk.nb_tools.glide.encrypted.stream

import com.bumptech.glide.load.model.GlideUrl

/**
 * @description:加密的url
 */
class EncryptedUrl(val bookId: String, val url: String) : GlideUrl(url)
