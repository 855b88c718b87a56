package com.melravo.playercore.logging

/** Represent the type of network connection on a device. */
enum class VideoNetworkType(val value: Int) {
    /** This type of data connection was not found in the specified category. */
    NOT_FOUND(-1),

    /** The data connection type is not known. */
    UNKNOWN(1),

    /** The device is not connected to a network. */
    OFFLINE(2),

    /** Wi-Fi. */
    WIFI(3),

    /** Metered Wi-Fi. */
    WIFI_METERED(4),

    /** Mobile (unknown 1G/2G/3G/4G). */
    MOBILE(5),

    /** Mobile (2G). */
    MOBILE_2G(6),

    /** Mobile (3G). */
    MOBILE_3G(7),

    /** Mobile (4G). */
    MOBILE_4G(8),

    /** Mobile (5G). */
    MOBILE_5G(9),
}
