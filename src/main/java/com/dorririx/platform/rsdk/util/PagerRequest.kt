/*
 * Holds a list of pager tabs and flattens it into an Android Parcel as a null marker, a count, and
 * then each tab via writeParcelable. Tabs are LiveTab, ExploreTab or WebTab, and each has its own
 * writeToParcel and CREATOR that read fields in write order. ExploreTab and WebTab embed an
 * optional LivePagerState inline, using LivePagerState's own writer and reader.
 */
package com.dorririx.platform.rsdk.util

import android.os.Parcel
import android.os.Parcelable

class PagerRequest(val tabs: List<PagerTab>?): LiveRequest(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null tabs write a single 0. Otherwise the code writes 1, the size and then the tabs, so
        // two tabs give 1, 2, tab, tab. An empty list writes 1, 0 and reads back as an empty list,
        // not null.
        if (tabs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tabs.size)
            // writeParcelable stores each tab's class name before its fields, which lets
            // readParcelable pick the matching subclass CREATOR.
            tabs.forEach { parcel.writeParcelable(it, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PagerRequest> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PagerRequest {
            val tabsAvailable: Boolean = parcel.readInt() != 0
            var tabs: ArrayList<PagerTab?>? = null
            if (tabsAvailable) {
                val tabSize = parcel.readInt()
                tabs = ArrayList(tabSize)
                for (i in 0 until tabSize) {
                    // PagerRequest's class loader resolves the tab class names that
                    // writeParcelable stored.
                    tabs.add(parcel.readParcelable(PagerRequest::class.java.classLoader))
                }
            }
            // The cast is unchecked at runtime because of type erasure, which is why the warning
            // is suppressed.
            return PagerRequest(tabs as List<PagerTab>?)
        }

        override fun newArray(size: Int): Array<PagerRequest?> {
            return arrayOfNulls(size)
        }
    }

    sealed class PagerTab(open val displayName: String?, open var isSelected: Boolean?): Parcelable

    class LiveTab(override val displayName: String?,
                  val url: String?,
                  override var isSelected: Boolean?): PagerTab(displayName, isSelected) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(displayName)
            parcel.writeString(url)
            // isSelected uses the presence-flag scheme. The !! is needed because a var property
            // cannot be smart-cast after the null check.
            if (isSelected == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSelected!!) 1 else 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LiveTab> {
            override fun createFromParcel(parcel: Parcel): LiveTab {
                return LiveTab(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<LiveTab?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * ExploreTab writes displayName before deeplinkUrl, while WebTab writes url before
     * displayName, so their readers are not interchangeable.
     */
    class ExploreTab(override val displayName: String?,
                     val deeplinkUrl: String?,
                     override var isSelected: Boolean?,
                     var livePagerState: LivePagerState?): PagerTab(displayName, isSelected) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(displayName)
            parcel.writeString(deeplinkUrl)
            if (isSelected == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSelected!!) 1 else 0)
            }
            if (livePagerState == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The state is written inline, not with writeParcelable, so no class name precedes
                // it. The reader must therefore call LivePagerState.CREATOR directly after the 1
                // marker.
                livePagerState?.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExploreTab> {
            override fun createFromParcel(parcel: Parcel): ExploreTab {
                return ExploreTab(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) LivePagerState.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<ExploreTab?> {
                return arrayOfNulls(size)
            }
        }
    }

    class WebTab(val url: String?,
                 override val displayName: String? = null,
                 override var isSelected: Boolean?,
                 var livePagerState: LivePagerState?): PagerTab(displayName, isSelected) {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The fields are written as url, displayName, the isSelected flag and then the state
            // marker, and createFromParcel below reads them in that same order.
            parcel.writeString(url)
            parcel.writeString(displayName)
            if (isSelected == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSelected!!) 1 else 0)
            }
            if (livePagerState == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                livePagerState!!.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WebTab> {
            override fun createFromParcel(parcel: Parcel): WebTab {
                return WebTab(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) LivePagerState.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<WebTab?> {
                return arrayOfNulls(size)
            }
        }
    }
}
