package com.dorririx.creation.av.mediaplayer

import android.net.Uri
import java.io.File

/** Where a player reads its media from. */
sealed class DataSource

class UriDataSource(val uri: Uri) : DataSource()

class FileDataSource2(val file: File) : DataSource()
