/*
 * Base dialog for the book reader that centres a window sized to its content and shows a shared
 * layout; subclasses fill its title, content and button views through binding.
 */
package com.renvatec.sdk.bookreader.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.renvatec.sdk.reader.databinding.PdpBookCommonDialogBinding
import com.renvatec.sdk.sdk_rj.R

/**
 * 书籍阅读页面弹窗基类
 *
 */
open class BookCommonDialog : Dialog {
    constructor(context: Context) : super(context, R.style.NBBookDialogTheme) {
        window?.setGravity(Gravity.CENTER)
        // 宽高自适应内容
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The attributes are written back so the window applies the changed width and height.
        window?.attributes = attributes

        setContentView(binding.root)
    }

    protected val binding by lazy { PdpBookCommonDialogBinding.inflate(layoutInflater) }
}
