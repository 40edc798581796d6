/*
 * Builds a disk log adapter whose NBDiskStrategy format uses a MultiPartStrategy log strategy,
 * with a given tag.
 */
package com.renvatec.sdk.nb_tools.log

import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.FormatStrategy

class PDPPartLogAdapter: DiskLogAdapter {
    constructor(formatStrategy: FormatStrategy) : super(formatStrategy)

    companion object {
        // No folder is set here, unlike NBWholeLogAdapter.getInstance, so the format gets its
        // output through MultiPartStrategy.
        fun getInstance(tag: String): PDPPartLogAdapter {
            return PDPPartLogAdapter(
                formatStrategy = NBDiskStrategy.newBuilder()
                    .tag(tag)
                    .logStrategy(MultiPartStrategy.newInstance())
                    .build()
            )
        }
    }
}
