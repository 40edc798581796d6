/*
 * Holds one upload payload of TongjiBean records, stamped with the current second timestamp, the
 * app_name_s string and the device label "android". getInstance builds a fresh instance on every
 * call, inside a lock on the companion.
 */
package com.jalririo.yingyudiandu.base

import com.jalririo.yingyudiandu.R
import com.jalririo.yingyudiandu.utils.TimerUtil
import java.util.Date

class uploadData(
    private var up_time: String,
    private var app_name: String,
    private var device: String,
    private var info: ArrayList<TongjiBean>
) {

    companion object {
        fun getInstance(info: ArrayList<TongjiBean>): uploadData = synchronized(this) {
            uploadData(
                TimerUtil.getSecondTimestampTwo(Date()),
                MyApplication.getContext().getString(R.string.app_name_s),
                "android",
                info
            )
        }
    }
}
