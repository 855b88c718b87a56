package com.dorririx.lib_vibe_ui.presentation

import android.content.ComponentCallbacks

import analytics.core.EventDao

import org.koin.android.ext.android.a

import qualifiers.ModuleExtension

/**
 * Resolves EventDao from the Koin scope of the callbacks on every invocation, with the stored
 * qualifier and parameters.
 */
class EventDaoInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: ModuleExtension?,
    private val parameters: (() -> Any)?
) : () -> EventDao {
    override operator fun invoke(): EventDao = callbacks.a().e(EventDao::class, qualifier, parameters)
}
