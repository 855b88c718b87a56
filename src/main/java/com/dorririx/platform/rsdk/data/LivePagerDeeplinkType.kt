/*
 * Sealed Parcelable parent for pager deeplink variants; each subclass supplies its own parcel
 * code.
 */
package com.dorririx.platform.rsdk.data

import android.os.Parcelable

sealed class LivePagerDeeplinkType : Parcelable
