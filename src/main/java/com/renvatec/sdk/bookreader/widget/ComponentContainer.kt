/*
 * Container view that hosts the book reader's components, with component bookkeeping delegated to
 * ComponentManagerDelegate. Only the instance carrying the componentContainer id collects the view
 * model's book flow, and each result sets up components through InitializeCollector. While
 * registered, a back-press callback stops the timeline component when the container is visible.
 * Detaching from the window removes all components and unregisters that callback.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.component.CourseTimelineCpn
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.delegate.ComponentManagerDelegate
import com.renvatec.sdk.bookreader.delegate.IComponentManager
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch

/**
 * 描述:组件容器
 */
class ComponentContainer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), IComponentManager by ComponentManagerDelegate() {

    /**
     * Requires the view's context to be a BookReaderActivity; the cast is deferred until first
     * use.
     */
    private val activity: BookReaderActivity by lazy { context as BookReaderActivity }

    internal val viewModel: BookVM by lazy { activity.viewModel }

    init {
        // Runs before the back-press callback and the second init block, since Kotlin initializers
        // run in declaration order.
        initComponentManager(this)
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isVisible) {
                findComponent(CourseTimelineCpn::class.java)?.let {
                    (it as CourseTimelineCpn).onStop(false)
                }
            }
        }
    }

    init {
        if (isMainContainer()) {
            initialize()
        }
    }

    /**
     * 是否是主容器
     */
    private fun isMainContainer() = id == R.id.componentContainer

    // Components are set up once the book request result arrives
    private fun initialize() {
        // Launched in the activity's lifecycle scope, so collection ends with the activity, not
        // when this view detaches.
        activity.lifecycleScope.launch {
            collectInitResults(viewModel.bookFlow, this@ComponentContainer)
        }
    }

    /**
     * Puts the component's view at [index] among the container's children; -1, or an index past
     * the end, puts it on top.
     */
    fun addComponentByPriority(component: IComponent, index: Int) {
        addView(component.getView(), if (index in 0..childCount) index else -1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeAllComponent()
        removeBackPressedIntercept()
    }

    fun addBackPressedIntercept() {
        // Adds the callback only when a ComponentActivity's dispatcher has no enabled callbacks,
        // so repeated calls register it once.
        if ((context as? ComponentActivity)?.onBackPressedDispatcher?.hasEnabledCallbacks() == false) {
            (context as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(backPressedCallback)
        }
    }

    fun removeBackPressedIntercept() {
        backPressedCallback.remove()
    }
}
