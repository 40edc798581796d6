/*
 * Touch handling only: setViewPager links the pager, and onTouchEvent toggles the pager's user
 * input around each gesture before passing the event on to the WebView.
 */
package com.jalririo.yingyudiandu.composition.widgets.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2
import com.tencent.smtt.sdk.WebView

/**
 * 作文页面的 X5 WebView。放在 ViewPager2 里时，手指在网页上时 ViewPager2 不翻页，
 * 网页自己的横向滑动不被抢走。
 */
class CustomWebView(context: Context) : WebView(context) {

    private var viewPager: ViewPager2? = null

    fun setViewPager(viewPager2: ViewPager2) {
        viewPager = viewPager2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // With no pager linked, the ?. skips the change.
            MotionEvent.ACTION_DOWN -> viewPager?.isUserInputEnabled = false
            // CANCEL is handled as well, so a gesture taken over by a parent does not leave the
            // pager locked.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewPager?.isUserInputEnabled = true
        }
        // The event still goes to the WebView, so page scrolling and clicks keep working.
        return super.onTouchEvent(event)
    }
}
