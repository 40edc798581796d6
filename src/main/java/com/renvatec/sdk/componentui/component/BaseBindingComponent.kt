package com.renvatec.sdk.componentui.component

import android.view.View
import androidx.viewbinding.ViewBinding
import com.renvatec.sdk.bookreader.widget.ComponentContainer

/**
 * Passes -1 as the layout resource because subclasses supply their views through a ViewBinding.
 */
abstract class BaseBindingComponent<VB : ViewBinding> : BaseComponent(-1) {

    /**
     * Must be assigned before root, show or hide is used, or access throws.
     */
    lateinit var binding: VB
        protected set
    val root: View
        get() = binding.root

    override fun attachToController(controller: ComponentContainer, index: Int) {
        super.attachToController(controller, index)
    }
}
