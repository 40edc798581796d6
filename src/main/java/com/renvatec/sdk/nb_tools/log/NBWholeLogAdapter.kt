/*
 * Builds a disk log adapter whose format strategy comes from NBDiskStrategy, with a given tag and
 * output folder.
 */
package com.renvatec.sdk.nb_tools.log

import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.FormatStrategy
import java.io.File

class NBWholeLogAdapter : DiskLogAdapter {
    constructor(formatStrategy: FormatStrategy) : super(formatStrategy)

    companion object {
        // Returns a new adapter on each call, and unlike PDPPartLogAdapter it sets a folder rather
        // than a log strategy.
        fun getInstance(tag: String, dir: File): NBWholeLogAdapter {
            return NBWholeLogAdapter(
                formatStrategy = NBDiskStrategy.newBuilder()
                    .tag(tag)
                    .folder(dir)
                    .build()
            )
        }
    }
}
