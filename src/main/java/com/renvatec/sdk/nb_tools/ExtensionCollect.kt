/*
 * Shows text through ToolsToast.showToast, passing AppUtil.app with it.
 */
package com.renvatec.sdk.nb_tools

fun showToast(content: CharSequence) {
    ToolsToast.showToast(AppUtil.app, content)
}
