package com.dorririx.dorririx_core_live.di;

/**
 * Empty final class with no declared members, state or behaviour.
 */
public final class CoreLiveQualifierMarker {}
