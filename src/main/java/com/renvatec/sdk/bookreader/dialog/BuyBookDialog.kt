/*
 * Purchase prompt for a book. showDialog first lets the SDK callback show its own alert, and stops
 * if that returns true. Otherwise it builds this dialog, asks the callback for an optional style
 * and applies it before showing. The constructor already renders the layout with a default style,
 * so setConfigStyle replaces that with the supplied one. Both buttons only dismiss the dialog.
 */
package com.renvatec.sdk.bookreader.dialog

import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.textBoldStyle
import android.content.Context
import android.util.TypedValue
import android.view.View
import com.renvatec.sdk.data.BuyDialogStyleConfig
import com.renvatec.sdk.data.PdpSDKBookInfo
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.tabletSp2px
import com.renvatec.sdk.sdk_rj.R

/**
 * 购买书籍Dialog
 *
 */
class BuyBookDialog : BookCommonDialog {
    constructor(context: Context) : super(context) {
        initView()
    }

    companion object {
        fun showDialog(context: Context, bookData: PdpSDKBookInfo) {
            // A missing callback gives null, which is not true, so the built-in dialog is shown.
            if (PdpSDKManager.config.sdkCallback?.showBuyAlert(context, bookData) == true) {
                return
            }
            val buyBookDialog = BuyBookDialog(context)
            // This may be null; setConfigStyle then re-renders with a default
            // BuyDialogStyleConfig.
            val defaultBuyAlertStyle = PdpSDKManager.config.sdkCallback?.defaultBuyAlertStyle(bookData)
            buyBookDialog.setConfigStyle(defaultBuyAlertStyle)
            buyBookDialog.show()
        }
    }

    /**
     * Stays null until setConfigStyle runs, so the constructor's first render uses defaults.
     */
    private var styleConfig: BuyDialogStyleConfig? = null

    private fun initView() {
        // With animation turned off, clearing stateListAnimator removes the buttons' animation on
        // press-state changes.
        if (!PdpSDKManager.config.isEnableAnimation) {
            binding.btConfirm.stateListAnimator = null
            binding.btCancel.stateListAnimator = null
        }
        run {
            binding.btConfirm.limitFastClick {
                dismiss()
            }
            binding.btCancel.limitFastClick {
                dismiss()
            }
        }
        initUIStyleConfig()
    }

    /**
     * 设置具体的样式参数
     */
    private fun initUIStyleConfig() {
        val config = styleConfig ?: BuyDialogStyleConfig()

        // Each view is hidden when its text is null or empty; for example, a style with an empty
        // cancel text leaves only the confirm button.
        binding.tvTitle.visibility = if (config.titleStyle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        run {
            binding.tvTitle.textBoldStyle()
        }
        binding.tvTitle.text = config.titleStyle.text
        binding.tvTitle.setTextColor(config.titleStyle.color)
        // tabletSp2px turns the configured sp size into pixels, which matches the COMPLEX_UNIT_PX
        // unit passed here.
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.tabletSp2px(config.titleStyle.sizeSp))

        binding.tvContent.visibility = if (config.contentStyle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvContent.text = config.contentStyle.text
        binding.tvContent.setTextColor(config.contentStyle.color)
        binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.tabletSp2px(config.contentStyle.sizeSp))

        binding.btCancel.visibility = if (config.cancelStyle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btCancel.text = config.cancelStyle.text
        binding.btCancel.setTextColor(config.cancelStyle.color)
        binding.btCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.tabletSp2px(config.cancelStyle.sizeSp))
        // A null background in the style falls back to the default cancel drawable; the confirm
        // button does the same below.
        binding.btCancel.setBackgroundResource(
            config.cancelStyle.background ?: R.drawable.pdp_shape_buy_dialog_cancel_bg
        )

        binding.btConfirm.visibility = if (config.confirmStyle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btConfirm.text = config.confirmStyle.text
        binding.btConfirm.setTextColor(config.confirmStyle.color)
        binding.btConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.tabletSp2px(config.confirmStyle.sizeSp))
        binding.btConfirm.setBackgroundResource(
            config.confirmStyle.background ?: R.drawable.pdp_shape_buy_dialog_confirm_bg
        )
    }

    /**
     * Stores the config and applies it to the views through initUIStyleConfig.
     */
    private fun setConfigStyle(config: BuyDialogStyleConfig?) {
        this.styleConfig = config
        initUIStyleConfig()
    }
}
