/*
 * Contract: bind a view, then register a listener that takes the view and a Boolean.
 */
package com.renvatec.sdk.widgets.delegate

import android.view.View

interface IPdpViewClick {

    fun setOnViewClickListener(listener: (View, Boolean) -> Unit)

    fun initView(view: View)
}
