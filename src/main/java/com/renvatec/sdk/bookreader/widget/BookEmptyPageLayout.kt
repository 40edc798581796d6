/*
 * Shows a white filler page with an icon and a hint for book pages marked as middle or end fill
 * pages, and hides itself for every other page. For the end case it reads the engine type from the
 * reader's view model, found through the view's context, to choose the icon and the text.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.renvatec.sdk.bookreader.constant.FillPageType
import com.renvatec.sdk.bookreader.data.BookPage
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.data.EngineType
import com.renvatec.sdk.nb_tools.gone
import com.renvatec.sdk.nb_tools.visible
import com.renvatec.sdk.nb_tools.glide.load
import com.renvatec.sdk.reader.databinding.PdpLayoutBookEmptyPageBinding
import com.renvatec.sdk.sdk_rj.R

/**
 * The constructor takes a non-null AttributeSet, as supplied when the view is inflated from layout
 * XML.
 */
class BookEmptyPageLayout(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    /**
     * With attachToRoot set to true, the inflated layout becomes this FrameLayout's child.
     */
    private val binding = PdpLayoutBookEmptyPageBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        setBackgroundColor(Color.WHITE)
    }

    fun setEmptyPageData(bookPage: BookPage?) {
        if (bookPage?.fillPageType == FillPageType.MIDDLE) {
            this.visible()
            // The middle case sets only the text, so the icon keeps whatever image it last showed.
            binding.tvEmptyHint.text = "\u4eb2\u7231\u7684\u540c\u5b66\uff0c\u606d\u559c\u4f60\u5b8c\u6210\u4e86\u672c\u7ae0\u8282\u7684\u5b66\u4e60\n\u8d76\u5feb\u53bb\u5f00\u542f\u4e0b\u9762\u7684\u5b66\u4e60\u65c5\u7a0b\u5427"
        } else if (bookPage?.fillPageType == FillPageType.END) {
            this.visible()
            // If no view model is found in the context chain, isV4 receives a null engine type.
            if (EngineType.isV4(context.getBookViewModel()?.initRepo?.engineType)) {
                binding.ivEmptyIcon.load(R.drawable.pdp_bg_v4_empty_page)
                binding.tvEmptyHint.text = "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u54af\uff5e"
            } else {
                binding.tvEmptyHint.text = "\u606d\u559c\u4f60\u5b8c\u6210\u4e86\u672c\u4e66\u7684\u5b66\u4e60 \u592a\u68d2\u5566\uff5e\uff5e"
            }
        } else {
            // A null page, or any fill type other than middle or end, removes the view from
            // layout.
            this.gone()
        }
    }
}
