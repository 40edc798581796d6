/*
 * Holds one bound view and connects a listener to it, so initView must be called before
 * setOnViewClickListener.
 */
package com.renvatec.sdk.widgets.delegate

import android.view.View

import com.renvatec.sdk.nb_tools.limitFastClick

class PdpViewClickDelegate : IPdpViewClick {
    private lateinit var view: View

    override fun setOnViewClickListener(listener: (View, Boolean) -> Unit) {
        // The enabled state is checked once, at registration: a disabled view gets the listener
        // called at once with false, and no click handler is set.
        if (!view.isEnabled) {
            listener.invoke(view, false)
        } else {
            view.limitFastClick {
                listener.invoke(view, true)
            }
        }
    }

    override fun initView(v: View) {
        view = v
    }
}
