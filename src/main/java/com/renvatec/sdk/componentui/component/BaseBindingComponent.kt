package com.renvatec.sdk.componentui.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.renvatec.sdk.bookreader.widget.ComponentContainer
import java.lang.reflect.ParameterizedType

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

    /**
     * Inflates the binding class named by the subclass's type argument through its generated
     * inflate(LayoutInflater, ViewGroup, Boolean).
     */
    @Suppress("UNCHECKED_CAST")
    override fun createView(parent: ComponentContainer): View {
        // The nearest type argument that is a binding class, so a generic base between the
        // component and this class (PdpBaseFollowReciteComponent<VB>) is looked through.
        var type = javaClass.genericSuperclass
        while (type !is ParameterizedType || type.actualTypeArguments.none { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) }) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        val bindingClass = type.actualTypeArguments.first { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) } as Class<VB>
        binding = bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        return binding.root
    }

    override fun attachToController(controller: ComponentContainer, index: Int) {
        super.attachToController(controller, index)
    }
}
