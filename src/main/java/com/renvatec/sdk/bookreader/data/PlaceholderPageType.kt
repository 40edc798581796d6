package com.renvatec.sdk.bookreader.data

/**
 * Kinds of placeholder pages inserted among the real book pages.
 */
enum class PlaceholderPageType {
    START,  // 笔记开始页占位页
    CENTER, // 章节目录页占位页
    END // 笔记结束页占位页
}
