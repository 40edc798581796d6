/*
 * Identifies one book page and passes it between Android components as a Parcelable. writeToParcel
 * and Creator.createFromParcel must keep the same field order. extensionInfo is never written, so
 * it comes back null after a parcel round trip.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class PdpPageInfo(
    var pageNo: String?,
    var pageId: Long?,
    var audioId: String?,
    var unitId: String?,
    var chapterId: String?,
    var extensionInfo: JSONObject? = null
) :Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(pageNo)
        // writeValue tags the type, so a null pageId survives and readValue returns it as null.
        writeValue(pageId)
        writeString(audioId)
        writeString(unitId)
        writeString(chapterId)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<PdpPageInfo> {
        override fun createFromParcel(parcel: Parcel): PdpPageInfo {
            return PdpPageInfo(
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PdpPageInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PdpPageInfo> = Creator()
    }
}
