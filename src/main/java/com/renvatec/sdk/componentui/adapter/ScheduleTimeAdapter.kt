/*
 * Lists time labels as pairs of text and number. The row at selectedIndex gets selected text
 * coloring and a visible check mark. A divider appears under every row except the last. Tapping a
 * row moves selectedIndex to it, rebinds the old and new rows, and hands the tapped pair to
 * itemClick. selectedIndex starts from the constructor value and is the only selection state.
 */
package com.renvatec.sdk.componentui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.componentui.databinding.PdpItemTimeBinding
import com.renvatec.sdk.sdk_rj.R

class ScheduleTimeAdapter(
    private var selectedIndex: Int,
    private val data: List<Pair<String, Int>>,
    private val itemClick: (Pair<String, Int>) -> Unit
) : RecyclerView.Adapter<ScheduleTimeAdapter.ScheduleTimeViewHolder>() {

    class ScheduleTimeViewHolder(val binding: PdpItemTimeBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleTimeViewHolder {
        val binding =
            PdpItemTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScheduleTimeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ScheduleTimeViewHolder, position: Int) {
        val item = data[position]
        val binding = holder.binding
        binding.tvTime.text = item.first
        if (position == selectedIndex) {
            binding.tvTime.setSkinColor(R.color.pdp_schedule_item_text_selected_color)
        } else {
            binding.tvTime.setSkinColor(R.color.pdp_schedule_item_text_normal_color)
        }
        binding.imgChecked.setSkinImage(R.drawable.pdp_ic_checked)
        binding.imgChecked.isVisible = selectedIndex == position
        // Example: with 4 items, rows 0 to 2 show the divider and row 3 does not.
        binding.viewSpitLine.isVisible = position != data.lastIndex
        binding.root.setOnClickListener {
            // The position is read at click time rather than taken from the bind, so it follows
            // later inserts or moves.
            val adapterPosition = holder.bindingAdapterPosition
            val selected = selectedIndex
            selectedIndex = adapterPosition
            // Both the old and new rows are rebound with payload 0, so the check mark and text
            // color move. Tapping the selected row notifies the same row twice.
            notifyItemChanged(selected, 0)
            notifyItemChanged(selectedIndex, 0)
            itemClick.invoke(data[adapterPosition])
        }
    }

    override fun getItemCount(): Int = data.size

}
