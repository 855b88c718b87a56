/*
 * Wraps the adapter as a one-argument string callback and a Kotlin Lambda, passing each invoked
 * string to the adapter's item-click callback.
 */
package com.dorririx.platform.live.attendees.presentation.adapters

import rx.ActionOneArgCallback
import kotlin.jvm.internal.Lambda

internal class AttendeeListPagingAdapterItemCallback(
    private val adapter: AttendeeListPagingAdapter?
) : Lambda<Unit>(1), ActionOneArgCallback<String> {

    public override fun invoke(p0: String) {
        AttendeeListPagingAdapter.getItemClickCallback(adapter).invoke(p0)
    }
}
