/*
 * Supplies the ViewModel store, creation extras and factory from the host activity, so view models
 * obtained with them are scoped to the activity. Each helper calls requireActivity and throws if
 * the fragment is detached.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

internal fun StreamCameraFragment.activityViewModelStore(): ViewModelStore =
    requireActivity().viewModelStore

/**
 * A supplied producer wins, and the activity's defaults apply only when it is null.
 */
internal fun StreamCameraFragment.activityCreationExtras(
    extrasProducer: (() -> CreationExtras)?,
): CreationExtras =
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras

internal fun StreamCameraFragment.activityViewModelProviderFactory(): ViewModelProvider.Factory =
    requireActivity().defaultViewModelProviderFactory

private fun StreamCameraFragment.fragmentOwner(): Fragment = this
