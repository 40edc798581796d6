/*
 * Callback contract for control areas: every method receives a ControlInfoContainer, and the click
 * callback also receives the ControlInfo involved.
 */
package com.renvatec.sdk.bookreader.service

import com.renvatec.sdk.bookreader.data.ControlInfo
import com.renvatec.sdk.bookreader.widget.reader.ControlInfoContainer

interface IControlService {
    //控制器单击回调
    fun onElementClick(controlInfoContainer: ControlInfoContainer, controlInfo: ControlInfo)

    //控制器数据回调
    fun dispatchControlInfoData(controlInfoContainer: ControlInfoContainer)


    //控制器数据刷新
    fun updateView(controlInfoContainer: ControlInfoContainer)
}
