package com.dorririx.platform.rsdk.util

import android.os.Parcelable

/**
 * What a live fragment is opened for (a pager of tabs, a deep-linked stream, an overlay, ...); it
 * travels inside the fragment's arguments, so every kind is parcelable.
 */
sealed class LiveRequest : Parcelable
