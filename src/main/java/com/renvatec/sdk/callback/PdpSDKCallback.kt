/*
 * Defines the hooks a host app implements to follow the book reader: load success or failure, book
 * open and close, page changes, button presses, evaluation results and orientation changes. Nearly
 * every hook receives a PdpSDKBookInfo snapshot of the current book. bookControllerCallback also
 * hands over an IBookController. Members with a body are optional defaults, so an implementer must
 * supply only the bodiless ones. The two buy-dialog members are paired: per its own doc,
 * overriding showBuyAlert is the way to fully customize the dialog that defaultBuyAlertStyle only
 * styles.
 */
package com.renvatec.sdk.callback

import android.content.Context

import com.renvatec.sdk.data.BuyDialogStyleConfig
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.data.PdpSDKButton
import com.renvatec.sdk.data.SimpleEvaluationResult
import com.renvatec.sdk.init.manager.IBookController

interface PdpSDKCallback {

    /**
     * 书本阅读器加载成功，此时已经初始化完成可以操作此时的书本对书本进行控制中
     */
    fun onReaderLoadSuccess(data: PdpSDKBookInfo)

    /**
     * 书本阅读器加载失败,请检查引入的是否正确
     */
    fun onReaderLoadFail(throwable: Throwable)

    /**
     * 按钮点击回调
     */
    fun onButtonPress(button: PdpSDKButton, data: PdpSDKBookInfo)

    /**
     * 书本页码发生变化
     * 可能因为用户手动翻页 也可能因为语音控制而翻页也可能因为跳转页码发生变化
     */
    fun onBookPageChanged(data: PdpSDKBookInfo)

    /**
     * 书本打开
     */
    fun bookOpened(data: PdpSDKBookInfo)

    /**
     * 书本关闭
     */
    fun bookClosed(data: PdpSDKBookInfo)

    //处理返回操作
    fun onBackPress(data: PdpSDKBookInfo): Boolean = false

    /**
     * 事件回调
     */
    fun onEvent(event: PDPSDKEvent, data: PdpSDKBookInfo) {}

    /**
     * 评测结果数据
     */
    fun onEvalResult(data: PdpSDKBookInfo, result: SimpleEvaluationResult) {}

    /**
     * 整页评测结果
     * @param data 书本信息
     * @param list 整页评测结果列表，每句对应一个 SimpleEvaluationResult
     */
    fun onWholePageEvalResult(data: PdpSDKBookInfo, list: List<SimpleEvaluationResult>) {}

    /**
     * 横竖屏变化回调
     * @param isLandscape true表示横屏，false表示竖屏
     * @param data 书本信息
     */
    fun onOrientationChanged(isLandscape: Boolean, data: PdpSDKBookInfo) {}

    /**
     * 书本控制器回调
     * @param data 书本信息
     * @param controller 书本控制器
     */
    fun bookControllerCallback(data: PdpSDKBookInfo, controller: IBookController)



    /**
     * 显示dialog的弹出
     */
    fun showBuyAlert(context: Context, data: PdpSDKBookInfo): Boolean {
        // The default shows nothing and returns false.
        return false
    }

    /**
     * dialog的默认样式，可以通过重写 [showBuyAlert] 进行完全自定义
     */
    fun defaultBuyAlertStyle(data: PdpSDKBookInfo): BuyDialogStyleConfig {
        // The default is a BuyDialogStyleConfig built with its no-argument constructor; an
        // override can pick a style per book from data.
        return BuyDialogStyleConfig()
    }


}
