/*
 * Opens the disk cache behind CacheHelper's lazy property, in a pdpNetworkCache folder under the
 * chosen cache directory, or yields null when there is no path.
 */
package com.renvatec.sdk.nb_tools.network.cache

import com.renvatec.sdk.nb_tools.ToolsCore
import com.renvatec.sdk.nb_tools.toInt
import com.jakewharton.disklrucache.DiskLruCache

import java.io.File

internal class DiskLruCacheInitializer(private val helper: CacheHelper) : () -> DiskLruCache? {
    override fun invoke(): DiskLruCache? {
        val path = helper.getDiskCachePath(helper.app)
        return if (path.isNullOrEmpty()) {
            null
        } else {
            DiskLruCache.open(
                File(path + File.separator + "pdpNetworkCache"),
                ToolsCore.versionCode.toInt(0),
                1,
                MAX_SIZE
            )
        }
    }

    private companion object {
        /**
         * 40 × 1024 × 1024 = 41,943,040 bytes; past this size, least recently used entries are
         * evicted.
         */
        const val MAX_SIZE = 40 * 1024 * 1024L
    }
}
