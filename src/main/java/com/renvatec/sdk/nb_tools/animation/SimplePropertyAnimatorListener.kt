/*
 * Gives no-op defaults for all three ViewPropertyAnimatorListener callbacks, so subclasses
 * override only the callbacks they need.
 */
package com.renvatec.sdk.nb_tools.animation

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * 动画监听的适配器，各回调均为空实现，按需重写即可
 */
open class SimplePropertyAnimatorListener : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {}

    override fun onAnimationEnd(view: View) {}

    /**
     * 当有另一个动画在当前View执行中将需要执行的动画替换掉
     * 那么会同时调用，需要执行的哪一个动画的 onAnimationEnd 和 当前正在执行动画的 onAnimationCancel
     */
    override fun onAnimationCancel(view: View) {}
}
