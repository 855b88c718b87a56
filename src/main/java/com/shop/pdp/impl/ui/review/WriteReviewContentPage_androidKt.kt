/*
 * Shows a horizontal row of thumbnails for the image URIs in a caller-owned mutable list, followed
 * by an add tile that opens the system content picker for images. A picked image is converted to a
 * Coil URI and appended only if the list does not already hold it. Tapping a thumbnail's close
 * icon removes that entry by position. Each thumbnail is decoded through the content resolver by
 * toImageBitmap, and a decode that throws hides that thumbnail instead of failing the row.
 */
package com.shop.pdp.impl.ui.review

import android.content.ContentResolver
import android.graphics.ImageDecoder
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.Uri
import coil3.toAndroidUri
import coil3.toCoilUri
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import org.jetbrains.compose.resources.painterResource

@Composable
fun UploadImagePermission(uriList: MutableList<Uri>) {
    // GetContent hands back one nullable URI per launch, and null when the user cancels, so a
    // cancelled pick leaves the list unchanged.
    val multiplePhotoPickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        onResult = {
            it?.let {
                val mUri = it.toCoilUri()
                // Duplicates are detected by equality of the converted Coil URI, so picking the
                // same image twice leaves a single entry.
                if (!uriList.contains(mUri)) {
                    uriList.add(mUri)
                }
            }
        }
    )
    LazyRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    ) {
        // Items are keyed only by position, so the index captured here is the one the close icon
        // later removes.
        items(uriList.size) { index ->
            val contentResolver = LocalContext.current.contentResolver
            var uri = uriList[index]
            var imageBitmap: ImageBitmap? = null
            uri?.let {
                // Decoding runs synchronously inside composition, and any exception is swallowed
                // into null so one unreadable URI does not break the whole row.
                imageBitmap = try {
                    it.toImageBitmap(contentResolver)
                } catch (e: Exception) {
                    null
                }

            }
            // With no bitmap, nothing is drawn for this entry except the spacer below, yet the
            // entry stays in the list.
            imageBitmap?.let {
                Box(modifier = Modifier.wrapContentSize()) {
                    Image(
                        bitmap = it, contentDescription = "",
                        modifier = Modifier.size(AppDimens.dp74)
                            .clip(shape = RoundedCornerShape(AppDimens.dp10)),
                        contentScale = ContentScale.Crop
                    )
                    // Drawn after the image so it overlays the top-end corner of the thumbnail.
                    Icon(
                        painter = painterResource(SharedResourceProvider.icons.close),
                        contentDescription = "drawable icons",
                        modifier = Modifier.padding(top = AppDimens.dp4, end = AppDimens.dp4)
                            .size(AppDimens.dp16)
                            .clip(CircleShape)
                            .background(AppColors.colorPalette18)
                            .align(Alignment.TopEnd)
                            .padding(AppDimens.dp2)
                            .clickable { uriList.removeAt(index) },
                        tint = Color.White
                    )
                }
            }

            // Emitted for every entry, including those whose decode failed, which leaves a gap of
            // spacing only.
            SpacerHorizontalAtom(AppDimens.dp10)
        }
        // The add tile always comes last, so an empty list shows just this tile.
        item {
            Box(
                modifier = Modifier.size(AppDimens.dp74)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(AppDimens.dp10)
                    )
                    .border(
                        width = AppDimens.dp1, color = Color.LightGray,
                        shape = RoundedCornerShape(AppDimens.dp10)
                    )
                    .clickable {
                        // The MIME filter limits the picker to images, and each launch yields at
                        // most one image.
                        multiplePhotoPickerLauncher.launch("image/*")
                    }
            ) {
                Icon(
                    painter = painterResource(SharedResourceProvider.icons.plusIcon),
                    contentDescription = "drawable icons",
                    modifier = Modifier.size(AppDimens.uploadIconSize)
                        .align(Alignment.Center),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Decodes synchronously on every call through the given resolver. A decode failure throws instead
 * of returning.
 */
fun Uri.toImageBitmap(contentResolver: ContentResolver): ImageBitmap {
    // ImageDecoder is only available from API 28
    val bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // This branch serves devices below API 28 and uses the MediaStore helper.
        MediaStore.Images.Media.getBitmap(contentResolver, this.toAndroidUri())
    } else {
        val source = ImageDecoder.createSource(contentResolver, this.toAndroidUri())
        ImageDecoder.decodeBitmap(source)
    }
    // A null bitmap makes the non-null assertion throw, which UploadImagePermission catches like
    // any other decode failure.
    return bitmap!!.asImageBitmap()
}
