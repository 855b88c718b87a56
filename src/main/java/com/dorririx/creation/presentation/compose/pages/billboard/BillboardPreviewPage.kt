package com.dorririx.creation.presentation.compose.pages.billboard

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil3.compose.rememberAsyncImagePainter
import com.dorririx.creation.features.BillBoard.BillboardUploadVM
import dimens.Dimens
import java.io.File

/**
 * The billboard as the stream will show it: the header (back, next, the upload's progress), the
 * billboard image the user made below it, and the illustration at ottUrl at the bottom end, as on
 * the text page.
 */
@Composable
fun BillboardPreviewPage(
    bbUri: String,
    onBackClicked: () -> Unit,
    onNextClicked: () -> Unit,
    onSuccess: (String) -> Unit,
    onFailed: () -> Unit,
    loader: BillboardUploadVM.UploadState,
    ottUrl: String
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        Column(modifier = Modifier.fillMaxSize()) {
            BillboardPreviewHeaderComposable(onBackClicked, onNextClicked, onSuccess, onFailed, loader)
            Image(
                painter = rememberAsyncImagePainter(model = Uri.fromFile(File(bbUri))),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth().padding(Dimens.textBoxOuterPadding)
            )
        }
        Image(
            painter = rememberAsyncImagePainter(model = ottUrl),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = Dimens.illustrationBottomPadding)
                .align(Alignment.BottomEnd)
                .fillMaxSize(fraction = 0.75F)
        )
    }
}
