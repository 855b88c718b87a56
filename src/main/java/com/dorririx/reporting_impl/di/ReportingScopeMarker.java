package com.dorririx.reporting_impl.di;

/**
 * Empty final class with no declared members, state or behaviour.
 */
public final class ReportingScopeMarker {}
