/*
 * Response envelope from the backend: codes 0 and 200 count as success, and absent fields take the
 * defaults shown.
 */
package com.renvatec.sdk.nb_tools.data

import com.squareup.moshi.JsonClass

/**
 * 后端返回的实体类
 */
@JsonClass(generateAdapter = true)
data class ApiBaseResult<T>(
    val message: String? = "",
    val code: Int = -1,
    val data: T? = null,
) {
    fun isSuccess(): Boolean {
        return code == 0 || code == 200
    }

    fun getResponseData(): T? {
        return data
    }
}
