/*
 * Repeatedly reads 16-bit audio samples from the sound meter's recorder, converts their amplitude
 * to decibels for its listener, and then waits intervalMs. The loop ends once the coroutine scope
 * is cancelled.
 */
package com.dorririx.dorririx_ams_rtc_imp.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.log10

private suspend fun CoroutineScope.sampleLoop(soundMeter: SoundMeter) {
    while (isActive) {
        val bufferSize = soundMeter.bufferSize / 2
        val readBuf = ShortArray(bufferSize)
        val numberRead = soundMeter.audioRecord.read(readBuf, 0, bufferSize)
        if (numberRead > 0) {
            // The value is 20 times log10 of the amplitude: an amplitude of 100 gives 40, and an
            // amplitude of 0 gives negative infinity.
            val dBValue = 20 * log10(
                soundMeter.getAmplitude(readBuf, numberRead)
            )
            soundMeter.listener.onAudioLevelUpdated(dBValue)
        }
        delay(soundMeter.intervalMs)
    }
}
