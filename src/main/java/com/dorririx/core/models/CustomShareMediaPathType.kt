package com.dorririx.core.models

/**
 * Says whether a media path is a remote URL or a local path.
 */
enum class CustomShareMediaPathType {
    REMOTE_URL, LOCAL_PATH
}
