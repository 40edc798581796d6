/*
 * Looks up configuration by key, giving a JVM system property precedence over settings.properties.
 * Returns an empty string when neither has the key.
 */
package com.renvatec.sdk.nb_tools

import java.util.Properties

/**
 * The app's settings: the hosts it talks to and the development values of the keys the code
 * hides, read from settings.properties on the class path. A system property of the same name
 * wins, so a run or a test can point the hosts at a stand-in server.
 */
object Settings {
    /**
     * Loaded once on first access; a missing resource leaves the table empty instead of failing.
     */
    private val file = Properties().apply {
        Settings::class.java.getResourceAsStream("/settings.properties")?.use { load(it) }
    }

    @JvmStatic
    fun get(key: String): String = System.getProperty(key) ?: file.getProperty(key, "")
}
