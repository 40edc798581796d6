/*
 * Keeps the reader's components in an ordered list, attaches each to a ComponentContainer and
 * tells BookVM when one is added or removed. initComponentManager must run before any add that
 * should reach the view, and before any removal, since removal always goes through the lazily
 * found view model. Back presses go to components newest first.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.bookreader.widget.ComponentContainer

class ComponentManagerDelegate : IComponentManager {
    /**
     * Needs initComponentManager to run first, and the container's context must be the reader, or
     * the first access fails.
     */
    private val viewModel: BookVM by lazy { requireNotNull(componentContainer?.context?.getBookViewModel()) }
    private var componentContainer: ComponentContainer? = null
    /**
     * Replaced with a new list on every change rather than edited in place. This lets
     * removeAllComponent iterate the old list while removeComponent assigns a new one, without a
     * concurrent modification error.
     */
    private var componentList: List<IComponent> = emptyList()

    override fun initComponentManager(container: ComponentContainer) {
        this.componentContainer = container
    }

    override val allComponent: List<IComponent>
        get() = componentList

    /**
     * The new component always goes to the end of the list. index only reaches attachToController,
     * and the interface's default of -1 is passed as is.
     */
    override fun addComponent(
        component: IComponent,
        index: Int,
    ) {
        componentList = componentList.plus(component)
        componentContainer?.let { component.attachToController(it, index) }
        // The view model is told of each component that comes or goes (componentLifecycleFlow),
        // once a container is set.
        if (componentContainer != null) viewModel.addComponent(component)
    }

    /**
     * Order: drop from the list, detach the view, destroy, then notify the view model. A component
     * not in the list is still destroyed and reported.
     */
    override fun removeComponent(component: IComponent) {
        val value = componentList.toMutableList()
        value.remove(component)
        componentList = value
        componentContainer?.removeView(component.getView())
        component.destroy()
        viewModel.removeComponent(component)
    }

    override fun removeAllComponent() {
        for (component in componentList) {
            removeComponent(component)
        }
    }

    /**
     * Changes only the view's drawing order, not the list order that dispatchBackPressed uses.
     */
    override fun bringToFront(component: IComponent) {
        component.getView().bringToFront()
    }

    /**
     * Requires an exact class match, so a subclass of clazz is not found; the earliest added match
     * wins.
     */
    override fun findComponent(clazz: Class<*>): IComponent? {
        for (component in componentList) {
            if (component.javaClass == clazz) {
                return component
            }
        }
        return null
    }

    /**
     * The newest component gets the first chance, and the first one returning true stops the walk
     * and consumes the press.
     */
    override fun dispatchBackPressed(): Boolean {
        for (component in componentList.reversed()) {
            val result = component.onBackPressed()
            if (result) {
                return true
            }
        }
        return false
    }
}
