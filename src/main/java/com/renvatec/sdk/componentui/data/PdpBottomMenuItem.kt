/*
 * Describes one extension button parsed from JSON and expands its pages list into a lookup keyed
 * by page number, which PdpBottomFunData uses.
 */
package com.renvatec.sdk.componentui.data

import com.renvatec.sdk.nb_tools.moshi.JsonJSONObject
import com.squareup.moshi.JsonClass
import org.json.JSONObject

/**
 * 外部扩展按钮配置
 */
@JsonClass(generateAdapter = true)
data class PdpBottomMenuItem(
    /**
     * 图标图片地址
     */
    val icon: String? = null,

    /**
     * 名称
     */
    val name: String? = null,

    /**
     * 置灰图标地址
     */
    val icon_disable: String? = null,

    /**
     * 文字颜色
     */
    val title_color: String? = null,
    /**
     * 置灰文字颜色
     */
    val disable_title_color: String? = null,

    /**
     * 分页配置
     */
    val pages: List<JSONObject>? = null,

    /**
     * 点击按钮行为
     */
    @JsonJSONObject val action: JSONObject? = null,
) {


    /**
     * start_page_num：起始页码
     * end_page_num：结束页码
     * 页码范围内的每一页都映射到对应的分页配置；页码无效时只记录这两个值
     */
    fun getPageNumberMap(): Map<String, JSONObject>{
        val pagesMap = mutableMapOf<String, JSONObject>()
        if (pages == null)return pagesMap

        for (page in pages) {
            // A missing bound reads as -100, which sends the page to the else branch.
            var startPageNumber = page.optInt("start_page_num", -100)
            val endPageNumber = page.optInt("end_page_num", -100)
            if (startPageNumber >= 0 && endPageNumber >= 0) {
                if (startPageNumber <= endPageNumber) {
                    // Stores every page from start to end inclusive: for 3 and 5 it writes "3",
                    // "4" and "5", stopping once the post-incremented start has reached end. A
                    // range whose start is above its end stores nothing.
                    do {
                        pagesMap["$startPageNumber"] = page
                    } while (endPageNumber != startPageNumber++)
                }
            } else {
                // If either bound is negative, only the two raw values become keys; for example, a
                // missing start and an end of 7 give "-100" and "7". A later page overwrites an
                // earlier one on any shared key.
                pagesMap["$startPageNumber"] = page
                pagesMap["$endPageNumber"] = page
            }
        }
        return pagesMap
    }

}
