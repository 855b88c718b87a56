package com.dorririx.common.utils

/** True when the string names a file on the device (an absolute path or a file:// uri), not a url. */
fun String?.isLocalFilePath(): Boolean =
    !isNullOrBlank() && (startsWith("/") || startsWith("file://"))
