/*
 * Cancels ViewPager2's slide, so a page at offset 0.5 with width 1000 is shifted back by 500.
 */
package com.renvatec.sdk.bookreader.widget

import android.view.View
import androidx.viewpager2.widget.ViewPager2

internal class NoAnimationPageTransformer : ViewPager2.PageTransformer{
    override fun transformPage(page: View, position: Float) {
        page.translationX = -position*page.width
    }
}
