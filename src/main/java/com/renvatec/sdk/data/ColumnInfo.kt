/*
 * Holds six nullable string fields. They move as JSON through Moshi and between components as a
 * Parcelable, whose write order and read order must stay aligned.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 栏目请求参数
 *
 */
@JsonClass(generateAdapter = true)
data class ColumnInfo(
    //阅读
    var read_duration_coin: String? = null,
    //点击
    var click_coin: String? = null,
    //复读
    var repeat_coin: String? = null,
    //背诵
    var recite_coin: String? = null,
    //视频
    var video_coin: String? = null,
    //习题
    var exercise_coin: String? = null,
) : Parcelable {
    /**
     * Reads the strings by position in constructor-parameter order, which is the order
     * writeToParcel uses. A null written with writeString reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field here is a nullable string, so an unset value stays null across the parcel round
     * trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(read_duration_coin)
        parcel.writeString(click_coin)
        parcel.writeString(repeat_coin)
        parcel.writeString(recite_coin)
        parcel.writeString(video_coin)
        parcel.writeString(exercise_coin)
    }

    companion object CREATOR : Parcelable.Creator<ColumnInfo> {
        override fun createFromParcel(parcel: Parcel): ColumnInfo {
            return ColumnInfo(parcel)
        }

        override fun newArray(size: Int): Array<ColumnInfo?> {
            return arrayOfNulls(size)
        }
    }
}
