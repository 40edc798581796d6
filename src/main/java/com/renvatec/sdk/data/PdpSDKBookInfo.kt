/*
 * Holds book metadata with the current left and right pages, an optional IBookController and a
 * button action, and is made Parcelable for passing between components. Fields are written and
 * read in one fixed order. Nested pages go through PdpPageInfo's own parcel code. The nullable Int
 * uses writeValue/readValue so that null is kept.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import com.renvatec.sdk.init.manager.IBookController

data class PdpSDKBookInfo(
    val bookId: String?,
    val openedBookId: String?,
    val bookName: String?,
    val bookCover: String?,
    val categoryLesson: String?,
    val isBuy : Boolean,
    var engineType : String? = "",
    var leftPage: PdpPageInfo? = null,
    var rightPage: PdpPageInfo? = null,
    var buttonAction: String? = null,
    var controller: IBookController? = null,
    var expPageCount: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(openedBookId)
        parcel.writeString(bookName)
        parcel.writeString(bookCover)
        parcel.writeString(categoryLesson)
        // Parcel.writeBoolean and readBoolean are only available from Android API level 29.
        parcel.writeBoolean(isBuy)
        parcel.writeString(engineType)
        parcel.writeParcelable(leftPage, flags)
        parcel.writeParcelable(rightPage, flags)
        parcel.writeString(buttonAction)
        // The cast requires any non-null controller to also implement Parcelable, otherwise
        // writing throws ClassCastException.
        parcel.writeParcelable(controller as Parcelable?, flags)
        // A boxed Int written with a type tag, matching the readValue cast at the end of
        // createFromParcel.
        parcel.writeValue(expPageCount)
    }

    class Creator : Parcelable.Creator<PdpSDKBookInfo> {
        override fun createFromParcel(parcel: Parcel): PdpSDKBookInfo {
            return PdpSDKBookInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readBoolean(),
                parcel.readString(),
                parcel.readParcelable(PdpPageInfo::class.java.classLoader),
                parcel.readParcelable(PdpPageInfo::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(IBookController::class.java.classLoader),
                parcel.readValue(Int::class.java.classLoader) as? Int
            )
        }

        override fun newArray(size: Int): Array<PdpSDKBookInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PdpSDKBookInfo> = Creator()
    }
}
