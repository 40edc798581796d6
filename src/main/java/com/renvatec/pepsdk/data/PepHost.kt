package com.renvatec.pepsdk.data

/**
 * Base URLs for the API; each getter returns the same fixed string on every call.
 */
object PepHost {
    val host: String get() = "https://api.example"

    val secondHost: String get() = "https://api2.example"
}
