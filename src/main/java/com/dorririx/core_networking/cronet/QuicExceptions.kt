package com.dorririx.core_networking.cronet

import java.io.IOException

/**
 * A Cronet request failed without a Cronet error while the device was online.
 */
class OtherQuicException : IOException()

/**
 * A Cronet request failed without a Cronet error while the device was offline.
 */
class OfflineQuicException : IOException()
