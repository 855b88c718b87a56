/*
 * Enumerates two kinds of media location: a remote URL or a local path.
 */
package com.dorririx.appComponent.model

enum class CustomShareMediaPathType {
    REMOTE_URL,
    LOCAL_PATH
}
