/*
 * Makes a (String, Boolean) callback Parcelable by writing the function object as a Serializable
 * and casting it back on read, so the callback passed in must be serializable.
 */
package com.shop.navigation

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

public class WebViewListener(webViewCallback: (String, Boolean) -> Unit) : Parcelable {
  private val webViewCallback: (String, Boolean) -> Unit = webViewCallback

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeSerializable(webViewCallback as Serializable)
  }

  /**
   * Android looks up this creator by the name CREATOR.
   */
  public companion object CREATOR : Parcelable.Creator<WebViewListener> {
    @Suppress("UNCHECKED_CAST")
    public override fun createFromParcel(parcel: Parcel): WebViewListener {
      return WebViewListener(parcel.readSerializable() as (String, Boolean) -> Unit)
    }

    public override fun newArray(size: Int): Array<WebViewListener?> {
      return arrayOfNulls(size)
    }
  }
}
