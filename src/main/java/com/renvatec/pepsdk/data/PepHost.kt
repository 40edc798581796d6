package com.renvatec.pepsdk.data

import com.renvatec.sdk.nb_tools.Settings

/**
 * Base URLs for the API, read from the settings (keys pep.host and pep.second_host) on every call.
 */
object PepHost {
    val host: String get() = Settings.get("pep.host").trimEnd('/')

    val secondHost: String get() = Settings.get("pep.second_host").trimEnd('/')
}
