/*
 * Moshi model for the book-list response: an error code, a message, and the grades read from the
 * "booklist" key. Fields missing from the JSON default to null, so an absent errcode makes
 * isSuccess false.
 */
package com.renvatec.pepsdk.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @description 数字课本所有书籍列表响应实体
 * */
@Keep
@JsonClass(generateAdapter = true)
data class PepAllBookData(
    val errcode: String? = null,
    val errmsg: String? = null,
    @Json(name = "booklist")
    val gradeList: List<PepGradeItem>? = null,
){
    // 以 errcode 判断接口是否成功
    val isSuccess: Boolean
        get() = errcode == "0"

    override fun toString(): String {
        return "PepAllBookData(errcode=$errcode, errmsg=$errmsg, gradeList=$gradeList)"
    }
}
