/*
 * Finds service implementations through java.util.ServiceLoader, using the interface's own class
 * loader.
 */
package com.renvatec.sdk.nb_tools

import java.util.ServiceLoader

/**
 * Looks up the implementations of a service interface, as named in
 * META-INF/services/<interface name> on the class path.
 */
object AutoServiceHelper {
    /**
     * Instantiates every listed provider at once; loadFirst gives null when none is listed.
     */
    @JvmStatic
    fun <T> loadAll(clazz: Class<T>): List<T> = ServiceLoader.load(clazz, clazz.classLoader).toList()

    @JvmStatic
    fun <T> loadFirst(clazz: Class<T>): T? = loadAll(clazz).firstOrNull()
}
