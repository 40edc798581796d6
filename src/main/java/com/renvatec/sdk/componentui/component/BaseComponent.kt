/*
 * Base for book reader UI components that attach to a ComponentContainer. attachToController
 * builds the view from layoutRes or from a subclass's createView, adds it to the container at the
 * given index, starts collecting the view model's orientation flow, then calls initView and
 * initData. The context, activity, data provider and view model all come from rootView's context,
 * so they can only be read after createView has run. A job created on first use scopes the
 * component's coroutines on the main dispatcher, and removeSelf or destroy cancel it.
 */
package com.renvatec.sdk.componentui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.data.ComponentType
import com.renvatec.sdk.bookreader.provide.BookDataProvider
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.widget.ComponentContainer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class BaseComponent(@field:LayoutRes private val layoutRes: Int) : IComponent, CoroutineScope {
    private var job: CompletableJob? = null
    val context: Context
        get() = rootView.context
    val TAG: String
    /**
     * Throws ClassCastException if the view's context is not a BookReaderActivity; the value is
     * cached after the first read.
     */
    val activity: BookReaderActivity by lazy {
        context as BookReaderActivity
    }

    val bookDataProvider: BookDataProvider  by lazy {
        activity.bookDataProvider
    }

    val viewModel: BookVM  by lazy {
        activity.viewModel
    }

    init {
        // Holds the simple name of the concrete subclass, not of BaseComponent.
        TAG = this::class.java.simpleName
    }

    protected lateinit var componentManger: ComponentContainer

    protected lateinit var rootView: View

    override val coroutineContext: CoroutineContext
        get() {
            // The job is created once and never replaced, so after removeSelf or destroy cancel
            // it, any later launch in this scope is cancelled at once.
            if (job == null) {
                job = Job()
            }
            return job!! + Dispatchers.Main
        }

    /**
     * 组件的视图，由 layoutRes 创建
     */
    protected open fun createView(parent: ComponentContainer): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

    override fun attachToController(controller: ComponentContainer, index: Int) {
        componentManger = controller
        rootView = createView(controller)
        controller.addComponentByPriority(this, index)
        // Collects orientation changes until removeSelf cancels the job, so a component that is
        // never removed keeps collecting. Launched before initView, so the first orientation is
        // applied before anything initView posts (such as the first show).
        val orientationFlow = viewModel.isLandscapeFlow
        launch {
            val timerFlow = orientationFlow

            timerFlow
                .collect { isLandscape ->
                    orientationChange(isLandscape)
                }

        }
        initView()
        initData()
    }

    open fun orientationChange(isLandscape: Boolean) {}

    override fun show() {
        rootView.isVisible = true
    }

    override fun hide() {
        rootView.isVisible = false
    }

    override fun isShown(): Boolean {
        return rootView.isVisible
    }

    override fun getView(): View = rootView

    /**
     * Only cancels coroutines; unlike release, it leaves the component in its container.
     */
    override fun destroy() {
        job?.cancel()
    }

    override fun release() {
        removeSelf()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * 移除自己
     */
    override fun removeSelf() {
        // Requires a prior attachToController, since componentManger is lateinit.
        componentManger.removeComponent(this) // 从管理器中移除自己
        job?.cancel()
    }


    /**
     * 将当前组件的视图置于最上层，只能在view create后调用
     */
    fun bringToFront() {
        rootView.bringToFront()
    }

    fun <V: View> findViewById(id: Int): V? {
        return rootView.findViewById(id)
    }

    companion object{
        val animationDuration: Long = 200
    }



}
