/*
 * Binds composition list rows and opens a tapped row's detail page. onBindItemHolder picks the row
 * icon from compositionType and shows the row's title and content. clickToContent packs the row's
 * image, color and id, plus the adapter-wide title and a type code derived from compositionType,
 * into extras for CompositionWebContentActivity.
 */
package com.jalririo.yingyudiandu.composition.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter
import com.jalririo.yingyudiandu.adapter.SuperViewHolder
import com.jalririo.yingyudiandu.composition.CompositionWebContentActivity
import com.jalririo.yingyudiandu.composition.bean.CompositionEnum
import com.jalririo.yingyudiandu.composition.bean.CompositionListBean
import com.jalririo.yingyudiandu.utils.SystemUtil

/**
 * 作文素材或范文列表适配器
 */
class CompositionContentListAdapter(
    context: Context,
    private val title: String,
    private val compositionType: CompositionEnum
) : ListBaseAdapter<CompositionListBean.Data>(context) {


    override fun getLayoutId(): Int {
        return R.layout.item_composition_fragment
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val textViewContent = holder.getView(R.id.textViewContent) as TextView
        val textViewTitle = holder.getView(R.id.textViewTitle) as TextView

        // Only EXAMPLE gets the fanwen icon; any other compositionType falls to the sucai icon.
        // The drawable sits on the left, other sides null.
        textViewTitle.setCompoundDrawablesWithIntrinsicBounds(
            if (compositionType == CompositionEnum.EXAMPLE)
                ContextCompat.getDrawable(mContext, R.drawable.icon_composition_fanwen)
            else
                ContextCompat.getDrawable(mContext, R.drawable.icon_composition_sucai),
            null,
            null,
            null
        )

        textViewTitle.text = mDataList[position].title
        textViewContent.text = mDataList[position].content

    }

    fun clickToContent(position: Int) {
        // The detail activity is started only when isFastClick returns true for this position.
        if (SystemUtil.isFastClick(position)) {
            val intent = Intent(mContext, CompositionWebContentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("image", mDataList[position].image) //图片
            bundle.putString("color", mDataList[position].color) //背景色
            bundle.putString("id", mDataList[position].id.toString())
            // The adapter's constructor title, not the row's own, so every row sends the same page
            // title.
            bundle.putString("title", title)
            // EXAMPLE maps to "2" and Material to "3"; any other value leaves type unset, so the
            // activity reads it as empty.
            if (compositionType == CompositionEnum.EXAMPLE) {
                bundle.putString("type", "2")
            } else if (compositionType == CompositionEnum.Material) {
                bundle.putString("type", "3")
            }
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }
}
