/*
 * Mutable record of one OSS transfer event: its OssEventType, the object key, domain and file, the
 * counters current, total and position, and an error message or OSS client or service exception.
 * Every field has a null or zero default, so an event can be built with only the fields it needs.
 */
package com.renvatec.sdk.nb_tools.oss.data

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException

import java.io.File

data class OssEvent(
    var objectKey: String? = null,
    var domain: String? = null,
    var type: OssEventType? = null,
    var file: File? = null,
    var current: Long = 0,
    var total: Long = 0,
    var position: Long = 0,
    var error: String? = null,
    var clientException: ClientException? = null,
    var serviceException: ServiceException? = null
)
