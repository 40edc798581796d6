/*
 * Collects download settings through a fluent builder and turns them into a DownloadTask. Each
 * setter stores one value and returns the same Builder so calls can chain. build() checks the url
 * and destination path, then passes the application context, url, scope, destination path and both
 * disable flags to DownloadTask.
 */
package com.renvatec.sdk.nb_tools.download

import android.content.Context
import com.renvatec.sdk.nb_tools.download.core.DownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

class OkDownload {

    class Builder(context: Context) {
        /**
         * Keeps the application-wide context instead of the passed-in one.
         */
        private val appContext = context.applicationContext
        private var url = ""
        private var destinationPath = ""
        /**
         * GlobalScope is used unless scope() supplies another scope.
         */
        private var scope: CoroutineScope = GlobalScope
        private var disableMultiTaskDownload = false
        private var disableBreakPoint = false

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun destinationPath(destinationPath: String): Builder {
            this.destinationPath = destinationPath
            return this
        }

        fun scope(scope: CoroutineScope): Builder {
            this.scope = scope
            return this
        }

        fun disableMultiTaskDownload(disableMultiTaskDownload: Boolean): Builder {
            this.disableMultiTaskDownload = disableMultiTaskDownload
            return this
        }

        fun disableBreakPoint(disableBreakPoint: Boolean): Builder {
            this.disableBreakPoint = disableBreakPoint
            return this
        }

        fun build(): DownloadTask {
            // Whitespace-only values also fail here, because require throws
            // IllegalArgumentException with this message.
            require(url.isNotBlank()) { "url can not be empty!" }
            require(destinationPath.isNotBlank()) { "destinationPath can not be empty!" }
            return DownloadTask(
                appContext,
                url,
                scope,
                destinationPath,
                disableBreakPoint,
                disableMultiTaskDownload
            )
        }
    }
}
