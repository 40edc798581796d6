/*
 * Animation end listener that calls gone() on the animated view, then resets its translation to
 * the stored originals and its alpha and scale to 1.
 */
package com.renvatec.sdk.bookreader.widget.reader

import android.view.View
import com.renvatec.sdk.nb_tools.animation.SimplePropertyAnimatorListener
import com.renvatec.sdk.nb_tools.gone

class TranslateAnimatorListener(
    val originalX: Float,
    val originalY: Float,
) : SimplePropertyAnimatorListener() {

    override fun onAnimationEnd(animator: View) {
        super.onAnimationEnd(animator)
        animator.gone()
        animator.translationX = originalX
        animator.translationY = originalY
        animator.alpha = 1F
        animator.scaleX = 1F
        animator.scaleY = 1F
    }
}
