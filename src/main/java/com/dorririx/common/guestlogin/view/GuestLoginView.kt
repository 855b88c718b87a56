package com.dorririx.common.guestlogin.view

/**
 * The login screen as the sign-in helpers see it: the same interface as GuestLoginCallback.
 */
typealias GuestLoginView = GuestLoginCallback
