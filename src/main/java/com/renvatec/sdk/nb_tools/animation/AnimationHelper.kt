/*
 * Plays one-shot show, hide and attention animations on Android views using three mechanisms:
 * classic view Animations (TranslateAnimation, AlphaAnimation), ViewCompat property animators, and
 * ObjectAnimator. Classic Animations only change how the view is drawn, so the slide-out variants
 * set visibility themselves when they finish. The property-based variants change the view's real
 * translation, alpha or rotation and keep the end values afterwards; among them only
 * showRepeatAlpha changes visibility. Each method starts its animation at once and can report
 * completion through an optional callback. The extension functions are repeated at the end as
 * plain functions that take the view first, so they can also be called without a receiver.
 */
package com.renvatec.sdk.nb_tools.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

import androidx.core.view.ViewCompat

import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.visible

object AnimationHelper {
    /**
     * Default duration in milliseconds for every method except shake, whose duration has no
     * default and must be passed.
     */
    private const val ANIMATION_DURATION = 300L

    fun slideInFromTop(view: View, duration: Long = ANIMATION_DURATION) {
        // The offsets are fractions of the view's own size: Y goes from -1 (one full height above
        // its laid-out place) to 0, and X stays at 0.
        val slideIn = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        )
        slideIn.duration = duration
        view.startAnimation(slideIn)
        // Visibility is set right after the start, so the view shows while sliding; this variant
        // takes no callback and has no listener.
        view.visibility = View.VISIBLE
    }

    fun slideOutToTop(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        val slideOut = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        )
        slideOut.duration = duration
        // A TranslateAnimation does not move the view's real position, so without GONE at the end
        // the view would reappear in its laid-out place once the slide finished.
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {}

            override fun onAnimationEnd(anim: Animation) {
                view.visibility = View.GONE
                onAnimationEnd?.invoke()
            }

            override fun onAnimationRepeat(anim: Animation) {}
        })
        view.startAnimation(slideOut)
    }

    fun slideInFromBottom(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Starts one own height below (Y = 1) and rises to its laid-out place (Y = 0).
        val slideIn = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        slideIn.duration = duration
        slideIn.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(anim: Animation) {
                onAnimationEnd?.invoke()
            }
        })
        view.startAnimation(slideIn)
        view.visibility = View.VISIBLE
    }

    fun slideOutToBottom(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Ends one own height below (Y = 1); the listener then sets GONE so the view does not snap
        // back into place.
        val slideOut = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        slideOut.duration = duration
        slideOut.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(anim: Animation) {
                view.visibility = View.GONE
                onAnimationEnd?.invoke()
            }
        })
        view.startAnimation(slideOut)
    }

    fun alphaIn(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // visible() is called before the fade starts and again when it ends, and the
        // AlphaAnimation runs from fully transparent to fully opaque.
        view.visible()
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = duration
        alphaAnimation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                view.visible()
                onAnimationEnd?.invoke()
            }
        })
        view.startAnimation(alphaAnimation)
    }

    /**
     * Visibility is left unchanged, and an AlphaAnimation does not keep its final state by
     * default, so the view is drawn fully opaque again after the fade unless the callback hides
     * it.
     */
    fun alphaOut(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {

        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = duration
        alphaAnimation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                onAnimationEnd?.invoke()
            }
        })
        view.startAnimation(alphaAnimation)
    }

    /**
     * Changes the view's real alpha property, so the view stays at alpha 0 after the fade and
     * keeps its visibility; the end block is required here.
     */
    fun View.hideAlphaAnimate(duration: Long = ANIMATION_DURATION, block: () -> Unit) = ViewCompat.animate(this)
        .alpha(0f)
        .setDuration(duration)
        .setListener(object : SimplePropertyAnimatorListener() {
            override fun onAnimationEnd(view: View) {
             block.invoke()
            }
        }).start()

    fun View.showAlphaAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Alpha is reset to 0 first so the fade always starts from transparent, even if an earlier
        // animation left the view partly visible.
        alpha = 0f
        ViewCompat.animate(this)
            .alpha(1f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.showRepeatAlpha(duration: Long = ANIMATION_DURATION, repeatCount: Int = 0, repeatMode: Int = ObjectAnimator.REVERSE) {
        visible()
        alpha = 0f
        // With a single value, the animator takes the current alpha (just set to 0) as its start.
        // For example, repeatCount 1 with REVERSE fades 0 to 1 and back to 0 over twice the
        // duration.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f)
        )
        animator.repeatCount = repeatCount
        animator.repeatMode = repeatMode
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        animator.removeAllListeners()
        animator.addListener(object :AnimatorListenerAdapter(){
            // Runs after the last repeat, so the view is set to gone even when repeatCount is 0
            // and the view has just reached full opacity.
            override fun onAnimationEnd(animation: Animator) {
                this@showRepeatAlpha.gone()
            }
        })
        animator.start()
    }

    fun View.showAlphaTranslateFromBottomAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // measuredHeight comes from the last measure pass. For example, at 200 px the view starts
        // at translationY 200 and rises to 0. An unmeasured view has 0, so only the fade is seen.
        translationY = measuredHeight.toFloat()
        alpha = 0f
        ViewCompat.animate(this)
            .translationY(0f)
            .alpha(1f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.hideAlphaTranslateToBottomAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // The end translation and alpha stay on the view after this finishes; the matching show
        // method resets both before it animates back.
        ViewCompat.animate(this)
            .translationY(measuredHeight.toFloat())
            .alpha(0f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.showAlphaTranslateFromTopAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Negative offset: the view starts one measured height above its place and moves down to 0
        // while fading in.
        translationY = -measuredHeight.toFloat()
        alpha = 0f
        ViewCompat.animate(this)
            .translationY(0f)
            .alpha(1f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.hideAlphaTranslateToTopAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Moves up by one measured height while fading out, using the height from the last measure
        // pass.
        ViewCompat.animate(this)
            .translationY(-measuredHeight.toFloat())
            .alpha(0f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.showAlphaTranslateFromLeftAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Uses measuredWidth, so the view starts one width to the left; an unmeasured view (width
        // 0) only fades.
        translationX = -measuredWidth.toFloat()
        alpha = 0f
        ViewCompat.animate(this)
            .translationX(0f)
            .alpha(1f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    fun View.hideAlphaTranslateToLeftAnimate(duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) {
        // Moves left by one measured width while fading out, and stays there with alpha 0 until it
        // is reset.
        ViewCompat.animate(this)
            .translationX(-measuredWidth.toFloat())
            .alpha(0f)
            .setDuration(duration).setListener(object : SimplePropertyAnimatorListener() {
                override fun onAnimationEnd(view: View) {
                    onAnimationEnd?.invoke()

                }
            })
            .start()
    }

    /**
     * 左右摇晃
     */
    fun View.shake(dur: Long, shakeRange: Float, onAnimationEnd: (() -> Unit)? = null) {
        // Rotation keyframes in degrees spread evenly over dur. For example, shakeRange 10 gives
        // 0, 10, -10, 5, -5, 0: a swing that dies down and ends level.
        val animator = ObjectAnimator.ofFloat(
            this,  "rotation",  0f, shakeRange, -shakeRange,
            shakeRange / 2,  -shakeRange / 2,  0f
        )
        animator.duration = dur
        // Waits 100 ms before the rotation begins, which adds to the total time before the
        // callback runs.
        animator.startDelay = 100
        animator.addListener(object : AnimatorListenerAdapter(){
            // Cancelling resets the rotation to 0 so the view is not left tilted. A cancelled
            // Animator also calls onAnimationEnd, so the callback still runs.
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                this@shake.rotation = 0f
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onAnimationEnd?.invoke()
            }

        })
        animator.start()
    }


    // The same animations called with the view as the first argument

    @JvmName("hideAlphaAnimateOf")
    fun hideAlphaAnimate(view: View, duration: Long = ANIMATION_DURATION, block: () -> Unit) = view.hideAlphaAnimate(duration, block)

    /**
     * Each wrapper needs its own JVM name because an extension on View compiles to the same
     * signature as a function that takes the View as its first argument.
     */
    @JvmName("showAlphaAnimateOf")
    fun showAlphaAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.showAlphaAnimate(duration, onAnimationEnd)

    @JvmName("showRepeatAlphaOf")
    fun showRepeatAlpha(view: View, duration: Long = ANIMATION_DURATION, repeatCount: Int = 0, repeatMode: Int = ObjectAnimator.REVERSE) = view.showRepeatAlpha(duration, repeatCount, repeatMode)

    @JvmName("showAlphaTranslateFromBottomAnimateOf")
    fun showAlphaTranslateFromBottomAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.showAlphaTranslateFromBottomAnimate(duration, onAnimationEnd)

    @JvmName("hideAlphaTranslateToBottomAnimateOf")
    fun hideAlphaTranslateToBottomAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.hideAlphaTranslateToBottomAnimate(duration, onAnimationEnd)

    @JvmName("showAlphaTranslateFromTopAnimateOf")
    fun showAlphaTranslateFromTopAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.showAlphaTranslateFromTopAnimate(duration, onAnimationEnd)

    @JvmName("hideAlphaTranslateToTopAnimateOf")
    fun hideAlphaTranslateToTopAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.hideAlphaTranslateToTopAnimate(duration, onAnimationEnd)

    @JvmName("showAlphaTranslateFromLeftAnimateOf")
    fun showAlphaTranslateFromLeftAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.showAlphaTranslateFromLeftAnimate(duration, onAnimationEnd)

    @JvmName("hideAlphaTranslateToLeftAnimateOf")
    fun hideAlphaTranslateToLeftAnimate(view: View, duration: Long = ANIMATION_DURATION, onAnimationEnd: (() -> Unit)? = null) = view.hideAlphaTranslateToLeftAnimate(duration, onAnimationEnd)

    /**
     * As in the extension form, dur and shakeRange have no defaults and must be passed.
     */
    @JvmName("shakeOf")
    fun shake(view: View, dur: Long, shakeRange: Float, onAnimationEnd: (() -> Unit)? = null) = view.shake(dur, shakeRange, onAnimationEnd)
}
