/*
 * Contract for registering reader components into an IComponentManager with a Context, a bottom
 * function variant taking an optional extra URL, and an engine type check.
 */
package com.renvatec.sdk.bookreader.service

import android.content.Context
import com.renvatec.sdk.bookreader.delegate.IComponentManager

interface InitComponentsService {
    fun initComponents(context: Context, componentManager: IComponentManager)
    fun initBottomFunComponent(
        context: Context,
        componentManager: IComponentManager,
        extraUrl: String?
    )
    fun isBestComponentService(engineType: String?): Boolean
}
