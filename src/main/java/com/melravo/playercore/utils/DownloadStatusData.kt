/*
 * A mutable holder in which every field is optional and starts null.
 */
package com.melravo.playercore.utils

import android.net.Uri

class DownloadStatusData(
    var state: Int? = null, var streamRequest: StreamRequest? = null, var downloadSegments: List<Uri>? = null
)
