package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

/**
 * Use cases for Share/Download flow.
 */
enum class ShareDownloadUseCase {
    SHARE_BILLBOARD,

    SHARE_LOCAL,

    DOWNLOAD_ONLY
}
