/*
 * Renders reader setting rows from a fixed list of ReaderSettingEvent items. Each row shows a
 * switch, a play-speed seek bar, a schedule picker or a more icon, depending on the event's type
 * flags. onAttachedToRecyclerView must run before binding, because it captures the context, gets
 * the BookVM and fills the speed list that the seek bar indexes into. User changes are written to
 * BookPreference and then reported through the view model, either as a PDPSDKEvent or by resending
 * the row's ReaderSettingEvent. The schedule popup is kept in a field so closePopupWindow can
 * dismiss it from outside.
 */
package com.renvatec.sdk.componentui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.data.ReaderSettingEvent
import com.renvatec.sdk.bookreader.preference.BookPreference
import com.renvatec.sdk.bookreader.utils.ResourcesUtil
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinBackground
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinImage
import com.renvatec.sdk.bookreader.utils.ResourcesUtil.setSkinColor
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.componentui.component.PdpSettingComponent
import com.renvatec.sdk.componentui.databinding.PdpItemSettingBinding
import com.renvatec.sdk.componentui.extensions.clickScaleEffect
import com.renvatec.sdk.componentui.popup.ScheduleTimePopup
import com.renvatec.sdk.data.PDPSDKEvent
import com.renvatec.sdk.init.manager.PdpSDKManager
import com.renvatec.sdk.nb_tools.limitFastClick
import com.renvatec.sdk.nb_tools.showToast
import com.renvatec.sdk.sdk_rj.R
import com.renvatec.sdk.widgets.seekbar.BubbleSeekBar

class PdpSettingAdapter(
    private val settingComponent: PdpSettingComponent,
    private val dataList: List<ReaderSettingEvent>
) : RecyclerView.Adapter<BaseViewHolder<PdpItemSettingBinding>>() {
    /**
     * Selectable playback speeds in ascending order. Seek bar progress is an index into this list,
     * so the list size sets the bar's max and section count.
     */
    private val speedList = mutableListOf<Float>()
    /**
     * Both this and viewModel stay null until attachment, and every use goes through a safe call,
     * so taps before then have no effect.
     */
    private var context: Context? = null
    /**
     * Holds only the most recently created popup, because each scheduleClick replaces it.
     */
    private var schedulePopupWindow: ScheduleTimePopup? = null
    private var viewModel: BookVM? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
        viewModel = context?.getBookViewModel()
        initSpeedSettingList()
    }

    /**
     * Clearing first stops repeated attachment from duplicating entries. Release builds get six
     * speeds from 0.5 to 2, and debug builds add 3 and 5 for eight.
     */
    private fun initSpeedSettingList() {
        speedList.clear()
        speedList.add(0.5f)
        speedList.add(0.75f)
        speedList.add(1.0f)
        speedList.add(1.25f)
        speedList.add(1.5f)
        speedList.add(2f)
        if (PdpSDKManager.config.isDebug) {
            speedList.add(3f)
            speedList.add(5f)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PdpItemSettingBinding> {
        return BaseViewHolder(
            PdpItemSettingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<PdpItemSettingBinding>, position: Int) {
        val data = dataList[position]
        holder.binding.apply {
            tvName.text = data.showText
            // The divider is hidden only on the first row, so lines appear only between rows.
            viewSpitLine.visibility = if (position == 0) View.GONE else View.VISIBLE
            ivMore.visibility =
                if (data.isMoreIconType || data.isScheduleType) View.VISIBLE else View.GONE

            tvName.setSkinColor(R.color.pdp_setting_item_text_color)
            viewSpitLine.setSkinBackground(R.drawable.pdp_shape_setting_spit_line)

            // Each setter runs for every row and sets its own widget's visibility from the type
            // flags, so a recycled holder gets the visibility that matches its new row.
            setSwitchStatus(holder.binding, data)
            setPlaySpeed(holder.binding, data)
            setScheduleStatus(holder.binding, data)


            root.limitFastClick {
                // Rows that are both more-icon and schedule type are excluded, so tapping the row
                // body does nothing for them. Their popup opens from ivMore or tvResult instead.
                if (data.isMoreIconType && !data.isScheduleType) {
                    (context as? BookReaderActivity)
                        ?.playBookSound(
                            "sounds/1_按钮点击、开关音效.mp3"
                        )

                    // Hides the settings panel before forwarding the tapped event to the view
                    // model.
                    settingComponent.hide()
                    viewModel?.sendReaderSettingEvent(data)
                }
            }
        }
    }

    /**
     * 设置点读速度
     */
    private fun setPlaySpeed(binding: PdpItemSettingBinding, data: ReaderSettingEvent) {
        binding.seekBar.visibility = if (data.isPlaySpeedType) View.VISIBLE else View.GONE

        // With six speeds this gives max 5 and 5 sections, which is one stop per speed.
        binding.seekBar.configBuilder.max((speedList.size - 1).toFloat())
            .sectionCount(speedList.size - 1).build()
        val setPlaySpeed = BookPreference.getPlaySpeed()
        // The saved speed is matched by exact float equality.
        var index = speedList.indexOf(setPlaySpeed)
        // A saved speed that is not in the list, such as 3.0 in a non-debug build, falls back to
        // the index of 1.0, which is 2.
        if (index == -1) {
            index = speedList.indexOf(1f)
        }
        binding.seekBar.setProgress(index)
        // Labels each stop with its speed plus "x", so index 1 reads "0.75x".
        binding.seekBar.setCustomSectionTextArray { _,array ->
            for (i in 0 until speedList.size) {
                array.put(i, "${speedList[i]}x")
            }
            return@setCustomSectionTextArray array
        }

        binding.root.context.let {
            binding.seekBar.setSecondTrackColor(ResourcesUtil.getSkinColor(it,R.color.pdp_setting_second_track_color))
            binding.seekBar.setSectionTextColor(ResourcesUtil.getSkinColor(it, R.color.pdp_setting_section_text_color))
            binding.seekBar.setThumbColor(ResourcesUtil.getSkinColor(it,R.color.pdp_setting_thumb_color))
        }

        binding.seekBar.setOnProgressChangedListener(object :
            BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            )
            {
                // NO-OP
            }

            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                // NO-OP
            }

            // Only this final callback acts. Progress indexes speedList, so progress 4 yields 1.5.
            // The speed is applied through onEvent, saved, and then the row event is resent.
            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                (context as? BookReaderActivity)
                    ?.playBookSound(
                        "sounds/9_播放速度调整滑动音效.mp3"
                    )

                val speed = speedList[progress]
                // The toast appears only for the debug-only speeds above 2.
                if (PdpSDKManager.config.isDebug && speed > 2.0f) {
                    showToast("debug模式下,设置为${speed}倍速")
                }
                viewModel?.onEvent(
                    PDPSDKEvent.PlaySpeed(
                        speed
                    )
                )
                BookPreference.savePlaySpeed(speed)
                viewModel?.sendReaderSettingEvent(data)
            }
        })
    }

    private fun setSwitchStatus(binding: PdpItemSettingBinding, data: ReaderSettingEvent) {
        binding.ivSwitch.clickScaleEffect()

        binding.ivSwitch.visibility = if (data.isSwitchType) View.VISIBLE else View.GONE
        //切换对应背景
        binding.ivSwitch.setSkinImage(R.drawable.pdp_selector_setting_switch)

        // The stored state is read only for visible switches. A null spKey becomes an empty key,
        // and a default that is not a Boolean counts as true.
        if (binding.ivSwitch.visibility == View.VISIBLE) {
            //设置当前选中状态
            binding.ivSwitch.isActivated = BookPreference.getSettingSwitchStatus(data.spKey.orEmpty(), data.defaultValue as? Boolean ?: true)
        }

        binding.ivSwitch.limitFastClick {
            (context as? BookReaderActivity)
                ?.playBookSound(
                    "sounds/1_按钮点击、开关音效.mp3"
                )

            // The listener is attached on every row, so non-switch rows still play the sound
            // before returning here.
            if (!data.isSwitchType) {
                return@limitFastClick
            }
            // Toggles from the stored value rather than the view's state. The image and the
            // preference both get the inverted value before the view model is notified.
            val isOpen = BookPreference.getSettingSwitchStatus(data.spKey.orEmpty(),data.defaultValue as? Boolean ?: true)
            binding.ivSwitch.isActivated = !isOpen
            BookPreference.saveSettingSwitchStatus(data.spKey.orEmpty(), !isOpen)

            viewModel?.sendReaderSettingEvent(data)
        }
    }

    /**
     * 设置定时器状态
     */
    private fun setScheduleStatus(binding: PdpItemSettingBinding, data: ReaderSettingEvent) {
        // Only schedule rows get result text and click handlers.
        if (!data.isScheduleType) {
            return
        }
        binding.tvResult.setSkinColor(R.color.pdp_setting_item_text_color)
        val timeList = mutableListOf(
            Pair("不开启", 0),
            Pair("10分钟", 10),
            Pair("20分钟", 20),
            Pair("30分钟", 30),
            Pair("60分钟", 60)
        )

        // A missing view model counts as 0. A time not in the list shows the first label, which is
        // the 0-minute entry.
        val time = viewModel?.scheduleTime ?: 0
        binding.tvResult.text = timeList.find { it.second == time }?.first ?: timeList.first().first

        // ivMore and tvResult both open the same popup.
        binding.ivMore.limitFastClick {
            //打开一个popupWindow
            scheduleClick(timeList, binding)
        }

        binding.tvResult.limitFastClick {
            scheduleClick(timeList, binding)
        }
    }

    /**
     * 弹出schedulePopupWindow
     */
    private fun scheduleClick(
        timeList: List<Pair<String, Int>>,
        binding: PdpItemSettingBinding
    ) {
        context?.let { context ->
            schedulePopupWindow = ScheduleTimePopup(timeList, context) {
                if (it != null) {
                    viewModel?.scheduleTime = it.second
                    binding.tvResult.text = it.first
                }
                viewModel?.onEvent(
                    PDPSDKEvent.ScheduleStopFollowOrRecite(it?.second)
                )
            }
            // The popup is anchored above ivMore even when it is opened from tvResult.
            schedulePopupWindow?.showAboveAnchorView(binding.ivMore)
        }
    }

    /**
     * Does nothing if no popup has been created yet.
     */
    fun closePopupWindow() {
        schedulePopupWindow?.dismiss()
    }
}
