/*
 * Container for control elements that hands every data, click and update step to an
 * IControlService found through the service loader helper; clicks on any other element type are
 * declined.
 */
package com.renvatec.sdk.bookreader.widget.reader

import com.renvatec.sdk.nb_tools.AutoServiceHelper
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ControlInfo
import com.renvatec.sdk.bookreader.service.IControlService

@SuppressLint("ViewConstructor")
class ControlInfoContainer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : BaseElementContainer<ControlInfo>(context, attributeSet) {

    /**
     * Lazy, so the service is loaded on first use; if loadFirst returns null, the !! in
     * ControlServiceProxy throws a NullPointerException.
     */
    private val controlService: IControlService by lazy { ControlServiceProxy.controlService }

    fun getBookPageData(): BookPage? {
        return bookPage
    }

    override fun getElementInfoList(): MutableList<ControlInfo> {
        // Returns a new list on each call, empty when there is no page or no control data.
        return bookPage?.control_info?.toMutableList() ?: arrayListOf()
    }

    override fun onElementClick(info: BaseElementInfo): Boolean {
        if (info !is ControlInfo) {
            return false
        }
        controlService.onElementClick(this, info)
        return true
    }

    override fun flowStatusCollect() {
    }

    override fun initContainerData() {
        controlService.dispatchControlInfoData(this)
    }

    fun updateView() {
        controlService.updateView(this)
    }
}

/**
 * 控制器服务查找（META-INF/services）
 */
object ControlServiceProxy {
    val controlService: IControlService by lazy { AutoServiceHelper.loadFirst(IControlService::class.java)!! }
}
