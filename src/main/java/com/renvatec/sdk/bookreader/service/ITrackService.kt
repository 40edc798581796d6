/*
 * A single callback that passes a TrackInfoContainer to the implementer.
 */
package com.renvatec.sdk.bookreader.service

import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer

interface ITrackService {
    //数据回调管理
    fun dispatchControlInfoData(container: TrackInfoContainer)
}
