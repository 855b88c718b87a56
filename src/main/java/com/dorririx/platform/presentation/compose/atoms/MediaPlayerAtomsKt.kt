/*
 * Plays music for as long as a composable stays in composition: a MediaPlayer is created on entry
 * and handed to a disposable that releases it on exit.
 */
package com.dorririx.platform.presentation.compose.atoms

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import app.creation.LottieUrlMap
import java.io.IOException

@Composable
fun PlayMusicFromRawAtom(rawMusicRes: Int) {
    val context = LocalContext.current
    DisposableEffect(true) {
        // create returns a player that is already prepared, so it can start right away.
        val player = MediaPlayer.create(context, rawMusicRes)
        player.start()
        RawMusicDisposable(player)
    }
}

@Composable
fun PlayMusicFromUri(key: String) {
    val context = LocalContext.current
    val myUri = Uri.parse(LottieUrlMap().urls[key] ?: return)
    DisposableEffect(true) {
        val player = MediaPlayer()
        try {
            player.setDataSource(context, myUri)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setOnPreparedListener { it.start() }
            // Playback begins from the listener above once asynchronous preparation completes.
            player.prepareAsync()
        } catch (e: IOException) {
            // On failure the unprepared player is still handed on below, so it still gets
            // released.
            e.printStackTrace()
        }
        UriMusicDisposable(player)
    }
}
