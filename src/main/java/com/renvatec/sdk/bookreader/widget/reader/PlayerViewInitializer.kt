/*
 * Factory function used as a lazy initializer; each invoke builds a new NBPlayerView from the
 * stored context.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import com.renvatec.sdk.nb_tools.media.ui.NBPlayerView

internal class PlayerViewInitializer(private val context: Context) : () -> NBPlayerView {
    override fun invoke(): NBPlayerView {
        return NBPlayerView(context)
    }
}
