/*
 * Holds the daily and weekly study-coin counters and the per-activity coin details, read from JSON
 * through a Moshi-generated adapter and passed between Android components as a Parcelable.
 * writeToParcel writes every constructor property in declaration order, and
 * Creator.createFromParcel reads them back in that same order by position. Both sides must change
 * together whenever a property is added, removed or reordered. The nullable coin_info and
 * column_info are each written behind a 0/1 presence flag, and the list also carries its size.
 */
package com.renvatec.sdk.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Property names are used as JSON keys unchanged, and the generated adapter falls back to the
 * default values shown here when a key is missing.
 */
@JsonClass(generateAdapter = true)
data class StudyCoinInfo(
    var coin: Int = 0,
    var read_duration_coin: Int = 0,//阅读时长获得金币
    var read_action_coin: Int = 0,//点赞和评论获得金币
    var read_duration_coin_max: Int = 15,//阅读时长
    var read_action_coin_max: Int = 30,//点赞和评论
    var coin_max: Int = 60,
    var server_time: String? = null,
    var read_duration: Int = 0,
    var read_duration_second: Int = 0,
    var read_duration_max: Int = 30,
    var click_count: Int = 0,
    var read_action: Int = 0,
    var read_action_max: Int = 30,

    //(基础版)本周完成分享次数
    var click_success_count: Int = 0,
    //(基础版)本周完成听写次数
    var repeat_success_count: Int = 0,
    //(基础版)本周完成背诵次数
    var recite_success_count: Int = 0,
    //(基础版)本周完成视频课次数
    var video_success_count: Int = 0,
    //(基础版)本周完成同步习题次数
    var exercise_success_count: Int = 0,

    //(基础版)本日分享金币
    var click_coin: Int = 0,
    //(基础版)单日背诵获取金币
    var recite_coin: Int = 0,
    //(基础版)单日听写获取金币
    var repeat_coin: Int = 0,
    //(基础版)单日视频课获取金币
    var video_coin: Int = 0,
    //(基础版)单日习题获取金币
    var exercise_coin: Int = 0,
    //(基础版)本周完成的听写学号
    var repeatPost: Int = 0,
    //(基础底版)本周完成的背诵学号
    var recitePost: Int = 0,
    var coin_info: CoinInfo? = null,//(专业版)单日赚取金币详情
    var column_info: List<ColumnInfo>? = null//(专业版)单日赚取金币详情
) : Parcelable {

    //专业版列表项目（赠送金币）
    fun getColumnInfoList(): List<Pair<String, String>> {
        val list = mutableListOf<Pair<String, String>>()
        // A null column_info gives an empty list.
        column_info?.forEach {
            // Only the first non-empty field in this fixed order is taken for each entry. An entry
            // with both click_coin and video_coin set yields just one pair, for example (its
            // click_coin text, "5") when this object's click_coin is 5. An entry with all six
            // empty adds nothing, and read_action_coin is never matched.
            when {
                !it.read_duration_coin.isNullOrEmpty() ->
                    list.add(Pair(it.read_duration_coin.toString(), read_duration_coin.toString()))

                !it.click_coin.isNullOrEmpty() ->
                    list.add(Pair(it.click_coin.toString(), click_coin.toString()))

                !it.repeat_coin.isNullOrEmpty() ->
                    list.add(Pair(it.repeat_coin.toString(), repeat_coin.toString()))

                !it.recite_coin.isNullOrEmpty() ->
                    list.add(Pair(it.recite_coin.toString(), recite_coin.toString()))

                !it.video_coin.isNullOrEmpty() ->
                    list.add(Pair(it.video_coin.toString(), video_coin.toString()))

                !it.exercise_coin.isNullOrEmpty() ->
                    list.add(Pair(it.exercise_coin.toString(), exercise_coin.toString()))
            }
        }
        return list
    }

    /**
     * The order of writes here is the wire format that createFromParcel reads positionally, so a
     * mismatch shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coin)
        parcel.writeInt(read_duration_coin)
        parcel.writeInt(read_action_coin)
        parcel.writeInt(read_duration_coin_max)
        parcel.writeInt(read_action_coin_max)
        parcel.writeInt(coin_max)
        // writeString accepts null, so a missing server_time comes back as null.
        parcel.writeString(server_time)
        parcel.writeInt(read_duration)
        parcel.writeInt(read_duration_second)
        parcel.writeInt(read_duration_max)
        parcel.writeInt(click_count)
        parcel.writeInt(read_action)
        parcel.writeInt(read_action_max)
        parcel.writeInt(click_success_count)
        parcel.writeInt(repeat_success_count)
        parcel.writeInt(recite_success_count)
        parcel.writeInt(video_success_count)
        parcel.writeInt(exercise_success_count)
        parcel.writeInt(click_coin)
        parcel.writeInt(recite_coin)
        parcel.writeInt(repeat_coin)
        parcel.writeInt(video_coin)
        parcel.writeInt(exercise_coin)
        parcel.writeInt(repeatPost)
        parcel.writeInt(recitePost)
        // Flag 1 is followed by CoinInfo's own serialized fields, which CoinInfo.CREATOR must read
        // back in the same layout.
        coin_info.let { info ->
            if (info == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                info.writeToParcel(parcel, flags)
            }
        }
        // Flag 1 is followed by the element count and then each element, which lets the reader
        // size its list before reading.
        column_info.let { info ->
            if (info == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(info.size)
                info.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    /**
     * Returns 0 because no special content such as a file descriptor is flagged for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StudyCoinInfo> {
        override fun createFromParcel(parcel: Parcel): StudyCoinInfo {
            // Arguments are positional and must mirror the write order, with the single readString
            // at the same slot as server_time.
            return StudyCoinInfo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                // each nullable field is preceded by a presence flag
                if (parcel.readInt() == 0) null else CoinInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // Reads the count written by writeToParcel, then exactly that many ColumnInfo
                    // records.
                    val size = parcel.readInt()
                    val list = ArrayList<ColumnInfo>(size)
                    for (i in 0 until size) {
                        list.add(ColumnInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<StudyCoinInfo?> {
            // Android fills the returned array itself, so empty slots start as null.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyCoinInfo> = Creator()
    }


}
