/*
 * Blocking error dialog built on the shared layout that shows a fixed title, the given error text
 * and a single exit button. It cannot be closed by the back key or an outside touch, so that
 * button is the only way out.
 */
package com.renvatec.sdk.bookreader.dialog

import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.gone
import android.content.Context
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.nb_tools.getActivity
import com.renvatec.sdk.sdk_rj.R

class BookReaderFailDialog(context: Context, private val errorText: String) : BookCommonDialog(context) {

    init {
        initView()
    }

    private fun initView() {
        //设置 屏幕外不可 关闭
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        run {
            binding.btCancel.gone()
            binding.btConfirm.gone()
            binding.btSingleConfirm.visible()
            binding.btSingleConfirm.limitFastClick {
                dismiss()
                // Finishing the host activity leaves the reader; when no activity is found for the
                // context, only the dialog closes.
                context.getActivity()?.finish()
            }
        }

        binding.tvTitle.text = "提示"
        binding.tvContent.text = errorText
        binding.btSingleConfirm.text = "退出课本"

        (context.getActivity())?.run {
            binding.btConfirm.background = ResourcesUtil.getSkinDrawable(this, R.drawable.pdp_shape_buy_dialog_confirm_bg)
            binding.btSingleConfirm.background = ResourcesUtil.getSkinDrawable(this, R.drawable.pdp_shape_buy_dialog_confirm_bg)
        }
    }
}
