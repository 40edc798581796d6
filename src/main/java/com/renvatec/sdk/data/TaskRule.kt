/*
 * Four nullable integer settings, defaulting to 80, 80, 5 and 50 when omitted.
 */
package com.renvatec.sdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TaskRule(
    public var recite: Int? = 80,
    public var read: Int? = 80,
    public var read_time: Int? = 5,
    public var video: Int? = 50,
)
