/*
 * Empty marker interface, passed to HlsPlayer's constructor, declaring no methods.
 */
package com.dorririx.homeImpl.shop

interface HlsAnalyticsListener
