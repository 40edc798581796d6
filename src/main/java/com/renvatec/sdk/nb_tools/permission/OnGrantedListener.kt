/*
 * Callbacks for the outcome of a permission request, keyed by the caller's requestCode.
 */
package com.renvatec.sdk.nb_tools.permission

/**
 * 权限申请结果
 */
interface OnGrantedListener {
    fun onGranted(requestCode: Int, permissions: Array<String?>)

    fun onDenied(requestCode: Int, result: Map<String?, Int?>)

    fun onGotoSetting()

    fun onNeverAsk(requestCode: Int, result: Map<String?, Int?>)
}
