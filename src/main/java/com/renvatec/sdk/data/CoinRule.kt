/*
 * Holds the integer value for each action, with a default of 1 for read_duration, recite and
 * repeat and 0 for the rest. It moves between components as a Parcelable.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * 金币规则
 *
 */
@JsonClass(generateAdapter = true)
data class CoinRule(
    /**
     * 点击
     */
    var click: Int = 0,
    /**
     * 阅读
     */
    var read_duration: Int = 1,
    /**
     * 背诵
     */
    var recite: Int = 1,
    /**
     * 重读
     */
    var repeat: Int = 1,
    /**
     * 视频
     */
    var video: Int = 0,
    /**
     * 习题
     */
    var exercise: Int = 0,
    /**
     * PK
     */
    var pk: Int = 0,
) : Parcelable {
    /**
     * Reads seven ints in the same order writeToParcel writes them. Nothing tags the values, so
     * reordering either side silently shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(click)
        parcel.writeInt(read_duration)
        parcel.writeInt(recite)
        parcel.writeInt(repeat)
        parcel.writeInt(video)
        parcel.writeInt(exercise)
        parcel.writeInt(pk)
    }

    companion object CREATOR : Parcelable.Creator<CoinRule> {
        override fun createFromParcel(parcel: Parcel): CoinRule {
            return CoinRule(parcel)
        }

        override fun newArray(size: Int): Array<CoinRule?> {
            return arrayOfNulls(size)
        }
    }
}
