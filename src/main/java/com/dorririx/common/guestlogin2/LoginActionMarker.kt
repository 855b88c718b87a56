package com.dorririx.common.guestlogin2

/**
 * Marker interface for login require actions.
 */
interface LoginActionMarker
