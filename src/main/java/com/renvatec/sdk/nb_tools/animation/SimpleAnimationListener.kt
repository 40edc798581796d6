/*
 * Lets a caller react to an Animation by overriding only the callbacks it needs; any callback left
 * alone does nothing.
 */
package com.renvatec.sdk.nb_tools.animation

import android.view.animation.Animation

/**
 * An AnimationListener whose callbacks do nothing; override the ones needed.
 */
open class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}
