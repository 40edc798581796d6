/*
 * One list entry is the nested Data class; every field is nullable and defaults to null, so any of
 * them may be left out.
 */
package com.jalririo.yingyudiandu.composition.bean

/**
 * 作文列表
 */
class CompositionListBean {
    data class Data(
        var title: String? = null,
        var content: String? = null,
        var image: String? = null,
        var color: String? = null,
        var id: String? = null
    )
}
