/*
 * Shows a popup list of labeled integer options and reports the user's choice through callback.
 * The entry whose number matches the reader activity's saved schedule time starts selected;
 * otherwise the first entry does. Tapping an entry raises isManualDismiss, passes the entry to
 * callback and dismisses. Any other dismissal, such as a touch outside, passes null instead.
 * showAboveAnchorView measures the content and places it just above the anchor view.
 */
package com.renvatec.sdk.componentui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.componentui.adapter.ScheduleTimeAdapter
import com.renvatec.sdk.componentui.databinding.PdpPopupScheduleTimeBinding
import com.renvatec.sdk.nb_tools.getPxWithDp
import com.renvatec.sdk.sdk_rj.R

class ScheduleTimePopup(data: List<Pair<String, Int>>, private val context: Context, private val callback: (item: Pair<String, Int>?) -> Unit) :
    PopupWindow(context) {

    /**
     * Tells the dismiss listener whether the dismissal came from a pick. The listener resets it,
     * so each later dismissal is judged afresh.
     */
    private var isManualDismiss = false

    init {
        val viewBinding = PdpPopupScheduleTimeBinding.inflate(LayoutInflater.from(context), null, false)
        viewBinding.root.setSkinBackground(R.drawable.pdp_popup_schedule_bg)
        contentView = viewBinding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true // 点击外部隐藏自己
        isFocusable = true
        isTouchable = true

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        // 上次设置过的选项
        val viewModel = (context as? BookReaderActivity)?.viewModel
        // A context that is not BookReaderActivity falls back to id 0. If no entry's second value
        // matches, index 0 is preselected.
        val scheduleTimeId = if (viewModel != null) viewModel.scheduleTime else 0
        val selectedPosition = data.indexOfFirst { it.second == scheduleTimeId }
        val selectedIndex = if (selectedPosition == -1) 0 else selectedPosition
        viewBinding.recyclerView.adapter = ScheduleTimeAdapter(selectedIndex, data){
            // This must be set before dismiss(), because dismiss() runs the listener synchronously
            // and would otherwise also send null.
            isManualDismiss = true
            callback.invoke(it)
            dismiss()
        }

        // 设置背景透明
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            if(!isManualDismiss){
                callback.invoke(null)
            }
            isManualDismiss = false
        }
    }

    fun showAboveAnchorView(anchorView: View) {
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)

        // The popup is not shown yet, so the content is measured here to learn its size before
        // choosing a position.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = contentView.measuredWidth
        val height = contentView.measuredHeight

        val margin = context.getPxWithDp(R.dimen.nbsdk_dp_5)
        // The popup's right edge sits margin pixels past the anchor's right edge. For example,
        // anchor x 100, anchor width 40, margin 10 and popup width 120 give x = 30.
        val x = location[0] + anchorView.width + margin - width
        // The popup's bottom edge meets the anchor's top. Both values are in window coordinates
        // from getLocationInWindow.
        val y = location[1] - height

        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
    }

}
