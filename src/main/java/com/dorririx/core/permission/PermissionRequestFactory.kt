/*
 * Maps a numeric request code to the permissions it needs and the handler that will ask for them,
 * then packs both with the listener into a PermissionRequest. The storage and media sets are
 * picked on each call from the running Android version: from API 33 (TIRAMISU) the granular
 * READ_MEDIA_* permissions are used, and below it the legacy external storage ones.
 */
package com.dorririx.core.permission

import android.Manifest
import android.content.Context
import android.os.Build
import callbacks.EventCallbacks

internal object PermissionRequestFactory {

    /**
     * These are the granular media read permissions added in API 33; both getters return this
     * array on newer devices.
     */
    private val MEDIA_PERMISSIONS = arrayOf(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    /**
     * This asks for read access only: below API 33 it is just READ_EXTERNAL_STORAGE, while
     * storagePermissions also asks for write.
     */
    val mediaPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MEDIA_PERMISSIONS
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /**
     * This is evaluated on every access. On API 33+ it yields the three READ_MEDIA_* entries, and
     * on API 32 it yields READ and WRITE external storage. On API 33+ the same MEDIA_PERMISSIONS
     * instance is returned each time, so every request built from it shares that array.
     */
    val storagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MEDIA_PERMISSIONS
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Builds the permission request with the correct permission handler for the request code
     */
    @JvmStatic
    fun createRequest(context: Context, requestCode: Int, actionListener: EventCallbacks?): PermissionRequest {
        // Each branch pairs a permission array with a handler. The handler's class decides how
        // prompting and refusal behave, and its string argument is the context name given to that
        // handler.
        val pair: Pair<Array<String>, PermissionHandler> = when (requestCode) {
            // Worked example: code 2 on API 33+ gives CAMERA, RECORD_AUDIO and the three media
            // permissions, five entries in all. On API 32 it gives CAMERA, RECORD_AUDIO, READ and
            // WRITE external storage, four entries. Array plus builds a new array and leaves the
            // storage set unchanged.
            2 -> Pair(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) + storagePermissions,
                ActivityFinishPermissionRequest(context, "camera_creation")
            )
            3 -> Pair(
                arrayOf(Manifest.permission.CAMERA) + storagePermissions,
                AskAgainPermissionRequest("edit_fragment_storage")
            )
            4 -> Pair(
                storagePermissions,
                BlockingPermissionRequest(context, "gallery_fragment")
            )
            5 -> Pair(
                arrayOf(Manifest.permission.CAMERA) + storagePermissions,
                AskAgainPermissionRequest("profile_fragment_storage")
            )
            6 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("share_download")
            )
            7 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("profile_share_fragment")
            )
            8 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("video_profile_image_storage")
            )
            9 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("milestone_storage")
            )
            10 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("generic_view_storage")
            )
            11 -> Pair(
                arrayOf(Manifest.permission.CAMERA) + storagePermissions,
                AskAgainPermissionRequest("profile_util_storage")
            )
            12 -> Pair(
                storagePermissions,
                ActivityFinishPermissionRequest(context, "video_trim_storage")
            )
            13 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("certificate_fragment_storage")
            )
            14 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("contact_share_fragment_storage")
            )
            15 -> Pair(
                storagePermissions,
                ActivityFinishPermissionRequest(context, "album_editor_base")
            )
            16 -> Pair(
                arrayOf(Manifest.permission.RECORD_AUDIO),
                AskAgainPermissionRequest("audio_record")
            )
            17 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("album_editor_base_storage")
            )
            // Codes 18 and 33 use the silent handler, which goes to the system prompt only when
            // the permissions are missing.
            18 -> Pair(
                storagePermissions,
                SilentPermissionRequest("audio_item_vh_storage")
            )
            21 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("comment_unit_view_storage")
            )
            22 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("story_creation_unit_storage")
            )
            23 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("chat_shared_image_storage")
            )
            24 -> Pair(
                arrayOf(Manifest.permission.CAMERA),
                AskAgainPermissionRequest("gallery_fragment_camera")
            )
            28 -> Pair(
                storagePermissions,
                ActivityFinishPermissionRequest(context, "compositionFragment")
            )
            29 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("external_share")
            )
            33 -> Pair(
                storagePermissions,
                SilentPermissionRequest("music_item_storage")
            )
            34 -> Pair(
                storagePermissions,
                AskAgainPermissionRequest("invite_earn_fragment")
            )
            // This is the same permission set as code 2, but RequestMulticastPermissions handles
            // it and may show its own rationale dialog first.
            35 -> Pair(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) + storagePermissions,
                RequestMulticastPermissions("multicast_permission")
            )
            // This is the only code that uses mediaPermissions, so below API 33 it asks for read
            // access only.
            36 -> Pair(
                mediaPermissions,
                AskAgainPermissionRequest("share_generic_fragment")
            )
            // POST_NOTIFICATIONS is an API 33 permission, and this is the only branch that passes
            // a second argument to AskAgainPermissionRequest.
            37 -> Pair(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                AskAgainPermissionRequest("post_notification_permission", false)
            )
            else -> Pair(emptyArray(), SilentPermissionRequest(""))
        }
        // Unlisted codes such as 1, 19 or 30 get an empty permission array and a
        // SilentPermissionRequest. The request code is still kept as given.
        return PermissionRequest(requestCode, pair.first, pair.second, actionListener)
    }
}
