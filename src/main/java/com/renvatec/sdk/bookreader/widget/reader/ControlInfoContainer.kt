package com.renvatec.sdk.bookreader.widget.reader

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.core.view.children

import com.renvatec.sdk.bookreader.data.BaseElementInfo
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.data.ControlInfo
import com.renvatec.sdk.bookreader.service.IControlService

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class ControlInfoContainer @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet
) : BaseElementContainer<ControlInfo>(context, attributeSet) {

    private val controlService: IControlService by lazy { ControlServiceProxy.controlService }

    fun getBookPageData(): BookPage? {
        return bookPage
    }

    override fun getElementInfoList(): MutableList<ControlInfo> {
        return bookPage?.control_info ?: arrayListOf()
    }

    override fun onElementClick(info: BaseElementInfo): Boolean {
        // Base handling runs first, even for infos that are not ControlInfo.
        super.onElementClick(info)
        if (info !is ControlInfo) {
            return false
        }
        // Child views are looked up by tag equal to the element id.
        val childView = findViewWithTag<BaseControlElementView<ControlInfo>>(info.id)
        // When the view's rect differs from the info, the view only takes the new info and no
        // click is performed.
        if (childView != null && childView.compareRect(info)) {
            childView.setElementInfo(info)
            return true
        }

        // If no child has this id nothing is clicked, yet true is still returned so other
        // containers skip the tap.
        childView?.onElementClick()
        return true
    }

    /**
     * 选择状态收集
     */
    override fun flowStatusCollect() {
        viewScope?.launch {
            // collectLatest drops work for an older status when a newer one arrives.
            controlService.selectStatus.collectLatest {
                if (it.type == BaseControlElementView.CONTROL_PAYLOAD) {
                    it.info?.let { info ->
                        onChangeElementStatus(info)
                        // Only SHOW_NEXT_PAGE controls update the unlock status.
                        if (info.controllable == SHOW_NEXT_PAGE) {
                            controlService.updateUnlockStatus(info)
                        }
                    }
                }
            }
        }
    }

    override fun initContainerData() {
        // Resets the shared selection status so a previous page's selection is not replayed to the
        // new collector.
        controlService.selectStatus.value = AbstractAnswerUseCase.SelectStatus()
    }

    fun updateView() {
        val allInfoList = getAllElementInfoList()
        children.forEach {
            // Each control view is matched to data by its tag against element id; unmatched views
            // keep their current info.
            val selectedView = (it as? BaseControlElementView<ControlInfo>)
            selectedView?.let { view ->
                val elementInfo = allInfoList.find { dataInfo ->
                    dataInfo.id == view.tag
                }
                elementInfo?.let { info ->
                    view.setElementInfo(info)
                }
            }
        }
    }
}
