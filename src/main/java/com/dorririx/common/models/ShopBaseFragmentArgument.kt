/*
 * Holds optional shop click, feed and extras values and writes them to an Android Parcel by hand.
 * writeToParcel puts out the two strings and then the map. The Creator reads the same fields in
 * the same order, so the two sides must change together.
 */
package com.dorririx.common.models

import android.os.Parcel
import android.os.Parcelable

data class ShopBaseFragmentArgument(
    val shopClickType: String? = null,
    val feedType: String? = null,
    val commonExtras: Map<String, String>? = null
  ) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(shopClickType)
    out.writeString(feedType)
    // Layout: a flag of 1, the entry count, then key and value pairs; a null map writes only a
    // flag of 0.
    commonExtras?.also {
      out.writeInt(1)
      out.writeInt(it.size)
      for ((key, value) in it) {
        out.writeString(key)
        out.writeString(value)
      }
    } ?: out.writeInt(0);
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ShopBaseFragmentArgument> =
      ShopBaseFragmentArgumentCreator()
  }

  class ShopBaseFragmentArgumentCreator : Parcelable.Creator<ShopBaseFragmentArgument> {

    override fun createFromParcel(parcel: Parcel): ShopBaseFragmentArgument {
      return ShopBaseFragmentArgument(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
          // The size read here is the count written above, and it drives how many pairs are read.
          val size = parcel.readInt()
          val map = LinkedHashMap<String, String>(size)
          for (i in 0 until size) {
            val key = parcel.readString()
            val value = parcel.readString()
            // A null key or value read from the parcel throws at the !! here; LinkedHashMap keeps
            // the written order.
            map.put(key!!, value!!)
          }
          map
        }
      )
    }

    override fun newArray(size: Int): Array<ShopBaseFragmentArgument?> = arrayOfNulls(size)
  }
}
