/*
 * Adds a press-and-release shrink animation to any view, and does so only when the SDK
 * configuration enables animation.
 */
package com.renvatec.sdk.componentui.extensions

import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import com.renvatec.sdk.init.manager.PdpSDKManager

/**
 * 为View添加点击缩放效果
 * 手指与屏幕接触时视图缩小，松开时恢复原状
 * @param scale 缩放比例，默认为0.8
 * @param duration 动画时长，默认为100ms
 */
fun View.clickScaleEffect(scale: Float = 0.8f, duration: Long = 100) {

    // When animation is disabled the function returns before changing clickability or the touch
    // listener, so the view is left exactly as it was.
    if (!PdpSDKManager.config.isEnableAnimation){
        return
    }

    this.isClickable = true
    // This replaces any touch listener already set on the view, and returning false keeps normal
    // click handling working.
    this.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 手指按下时缩小视图
                ViewCompat.animate(v)
                    .setDuration(duration)
                    .scaleX(scale)
                    .scaleY(scale)
                    .start()
            }
            // Cancel is handled alongside up so that the view does not stay shrunk when the
            // gesture is cancelled.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指松开或取消时恢复视图
                ViewCompat.animate(v)
                    .setDuration(duration)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .start()
            }
        }
        // 返回false允许其他点击事件继续处理
        false
    }
}
