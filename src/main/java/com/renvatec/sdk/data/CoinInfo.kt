/*
 * Holds a nullable title and a nullable list of strings. It travels as JSON through
 * CoinInfoJsonAdapter and between Android components as a Parcelable.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 金币规则里用到的相关请求数据
 *
 */
@JsonClass(generateAdapter = true)
data class CoinInfo(
    var title: String? = null,
    var contents: MutableList<String>? = null,
) : Parcelable {
    /**
     * Reads the title and then fills a fresh list, in the same order writeToParcel writes them.
     * Changing one order without the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        mutableListOf<String>().apply {
            parcel.readStringList(this)
        }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeStringList(contents)
    }

    companion object CREATOR : Parcelable.Creator<CoinInfo> {
        override fun createFromParcel(parcel: Parcel): CoinInfo {
            return CoinInfo(parcel)
        }

        override fun newArray(size: Int): Array<CoinInfo?> {
            return arrayOfNulls(size)
        }
    }
}
