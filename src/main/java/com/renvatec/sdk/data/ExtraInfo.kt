/*
 * Carries two optional strings that Moshi reads and writes through the adapter requested by
 * @JsonClass, and that Android can pass inside a Parcel.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExtraInfo(
    var taskExtra: String? = null,
    var detailParams: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in declaration order and createFromParcel reads them back by position, so
     * the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskExtra)
        parcel.writeString(detailParams)
    }

    companion object CREATOR : Parcelable.Creator<ExtraInfo> {
        /**
         * readString may return null, which the nullable fields accept.
         */
        override fun createFromParcel(parcel: Parcel): ExtraInfo = ExtraInfo(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ExtraInfo?> = arrayOfNulls(size)
    }
}
