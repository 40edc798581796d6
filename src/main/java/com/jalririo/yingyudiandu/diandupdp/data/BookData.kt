package com.jalririo.yingyudiandu.diandupdp.data

import com.renvatec.pepsdk.data.PepBookItem
import com.renvatec.sdk.data.OpenBookParam

/**
 * 书本列表的一项：打开参数、书本信息、下载状态文字和下载进度
 */
data class BookData(
    val book: OpenBookParam,
    val bookItem: PepBookItem,
    var downloadStatus: String = "",
    var progress: Int = 0,
)
