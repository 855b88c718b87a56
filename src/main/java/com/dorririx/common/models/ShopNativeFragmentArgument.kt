/*
 * Carries a required url plus optional shop fields through a Parcel. writeToParcel and the Creator
 * mirror each other field by field. The nullable Boolean and the nested argument each get a 0 or 1
 * presence int before their payload. The nested ShopBaseFragmentArgument is written inline into
 * the same parcel, so its reader must run at the matching position.
 */
package com.dorririx.common.models

import android.os.Parcel
import android.os.Parcelable

data class ShopNativeFragmentArgument(
  val url: String,
  val deeplink: String? = null,
  val isTabMode: Boolean? = false,
  val sessionEventName: String? = null,
  val shopBaseFragmentArgument: ShopBaseFragmentArgument? = null
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(url)
    out.writeString(deeplink)
    // A null isTabMode writes just 0; true writes 1 then 1, and false writes 1 then 0, so null and
    // false stay distinct.
    when (isTabMode) {
      null -> out.writeInt(0)
      else -> {
        out.writeInt(1)
        out.writeInt(if (isTabMode) 1 else 0)
      }
    }
    out.writeString(sessionEventName)
    out.writeInt(
      when (shopBaseFragmentArgument) {
        null -> 0
        else -> 1
      }
    )

    // Written right after its presence flag and read back through ShopBaseFragmentArgument.CREATOR
    // at the same point.
    shopBaseFragmentArgument?.writeToParcel(out, flags)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ShopNativeFragmentArgument> =
      ShopNativeFragmentArgumentCreator()
  }

  class ShopNativeFragmentArgumentCreator : Parcelable.Creator<ShopNativeFragmentArgument> {

    override fun createFromParcel(parcel: Parcel): ShopNativeFragmentArgument {
      return ShopNativeFragmentArgument(
        url = parcel.readString()!!,
        deeplink = parcel.readString(),
        isTabMode = when (parcel.readInt()) {
          0 -> null
          else -> parcel.readInt() != 0
        },
        sessionEventName = parcel.readString(),
        shopBaseFragmentArgument = when (parcel.readInt()) {
          0 -> null
          else -> ShopBaseFragmentArgument.CREATOR.createFromParcel(parcel)
        }
      )
    }

    override fun newArray(size: Int): Array<ShopNativeFragmentArgument?> {
      return arrayOfNulls(size)
    }
  }
}
