/*
 * Factory function used as a lazy initializer; each invoke builds a new TranslationView from the
 * stored context.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.content.Context
import com.renvatec.sdk.bookreader.widget.reader.translation.TranslationView

internal class TranslationViewInitializer(private val context: Context) : () -> TranslationView {
    override fun invoke(): TranslationView {
        return TranslationView(context)
    }

}
