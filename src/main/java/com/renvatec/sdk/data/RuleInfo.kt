/*
 * Holds an optional CoinRule that Moshi fills from JSON and that can be sent as an Android
 * Parcelable. The Parcel constructor reads back the single value that writeToParcel writes, so the
 * two must change together.
 */
package com.renvatec.sdk.data

@com.squareup.moshi.JsonClass(generateAdapter = true)
data class RuleInfo(
  var coin_rule: CoinRule? = null
) : android.os.Parcelable {
  constructor(parcel: android.os.Parcel) : this(
    parcel.readParcelable(CoinRule::class.java.classLoader)
  ) {
  }

  override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
    parcel.writeParcelable(coin_rule, flags)
  }

  override fun describeContents() = 0

  companion object CREATOR : android.os.Parcelable.Creator<RuleInfo> {
    override fun createFromParcel(parcel: android.os.Parcel): RuleInfo =
        RuleInfo(parcel)

    override fun newArray(size: Int): Array<RuleInfo?> = arrayOfNulls(size)
  }
}
